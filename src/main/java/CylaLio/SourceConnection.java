package CylaLio;

/** The provider connection (ConnectionSettings) as the JSON body builder sees it. */
public interface SourceConnection extends ProviderConnection {
}
