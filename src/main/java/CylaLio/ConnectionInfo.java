package CylaLio;

/** The provider connection (ConnectionSettings) as the paging handler sees it. */
public interface ConnectionInfo extends ProviderConnection {
}
