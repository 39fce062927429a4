package CylaLio;

/** A component's log listener: the ResultSink rows under the name the components use. */
public interface LogListener extends ResultSink {
}
