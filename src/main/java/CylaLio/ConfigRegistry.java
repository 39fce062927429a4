package CylaLio;

import java.util.Hashtable;

/**
 * Named connection strings, and the factory of the connection's settings. A URL whose connection
 * string is a registered name connects with the registered string.
 */
public class ConfigRegistry {
    private static final ConfigRegistry instance = new ConfigRegistry();

    private final Hashtable<String, String> configurations = new Hashtable<String, String>();

    public static ConfigRegistry get() {
        return instance;
    }

    public void register(String name, String connectionString) {
        configurations.put(name, connectionString);
    }

    /** The connection string registered under the name, or null. */
    public String find(String name) {
        return configurations.get(name);
    }

    /** The settings of a new connection from the merged table (lowercase, normalised names). */
    public ConnectionSettings create(String product, String connectionString, Hashtable<String, Object> settings, Hashtable<String, Object> allSettings) {
        return new ConnectionSettings(settings);
    }
}
