package CylaLio;

/** The provider connection (ConnectionSettings) as the JSON body builder sees it. */
public interface SourceConnection extends ProviderConnection {

    /** The temporary tables (name#TEMP) of the connection's local store. */
    TempStore getTempStore() throws ConcurException;
}
