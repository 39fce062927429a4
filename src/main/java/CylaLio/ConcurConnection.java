package CylaLio;

/** The provider connection (ConnectionSettings) as the Concur helpers see it. */
public interface ConcurConnection {
    /**
     * Settings come back as text; ConnectionHelper parses them with a default.
     */
    String getProperty(String name);

    PropertyStore getPropertyStore();
}
