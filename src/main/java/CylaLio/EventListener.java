package CylaLio;

/** The connection's listener (its ResultObserver), as the table metadata overrides take it. */
public interface EventListener {
}
