package CylaLio;

/** The provider connection (ConnectionSettings) as the metadata lookup sees it. */
public interface ConnectionBase extends ConcurConnection {
}
