package CylaLio;

/** The provider connection (ConnectionSettings) as the view column lookup sees it. */
public interface MetadataSource extends ConcurConnection {
}
