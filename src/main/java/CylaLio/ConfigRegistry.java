package CylaLio;

import java.util.Hashtable;

/** The factory of the connection's settings. */
public class ConfigRegistry {
    /**
     * One registry is shared by the whole process.
     */
    private static final ConfigRegistry instance = new ConfigRegistry();

    public static ConfigRegistry get() {
        return instance;
    }

    /** No registry of named connection strings exists, so no name is registered. */
    public String find(String name) {
        return null;
    }

    /** The settings of a new connection from the merged table (lowercase, normalised names). */
    public ConnectionSettings create(String product, String connectionString, Hashtable<String, Object> settings, Hashtable<String, Object> allSettings) {
        // The connection's settings come from settings alone.
        return new ConnectionSettings(settings);
    }
}
