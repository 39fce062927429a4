package CylaLio;

/** The provider connection (ConnectionSettings) as the provider helpers see it. */
public interface ProviderConnection extends ConcurConnection {
    /**
     * The connection's log, as the provider helpers reach it.
     */
    ConnectionLog getLog();
}
