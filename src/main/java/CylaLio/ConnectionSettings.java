package CylaLio;

import java.util.Hashtable;

/**
 * The provider connection: the connection's settings, looked up ignoring case. ConcurConnection,
 * ProviderConnection, ConnectionInfo, ConnectionBase, DriverConnection, SourceConnection and MetadataSource
 * are this object under other names. Built by ConfigRegistry.create from the table SapConcurDriver.connect
 * merges (URL string over caller properties over the public defaults), whose names are lowercase with no
 * spaces and no underscores except in _persist_ names.
 */
public class ConnectionSettings implements ConcurConnection, ProviderConnection, ConnectionInfo, ConnectionBase,
        DriverConnection, SourceConnection, MetadataSource {

    // ---- Settings (driver) ----

    protected final Hashtable<String, Object> settings = new Hashtable<String, Object>();

    public ConnectionSettings(Hashtable<String, Object> values) {
        for (String key : values.keySet()) {
            settings.put(key.toLowerCase(), values.get(key));
        }
    }

    /** The setting's text, or null; the name is matched ignoring case. */
    public String get(String name) {
        Object value = settings.get(name.toLowerCase());
        return value == null ? null : value.toString();
    }

    @Override
    public String getProperty(String name) {
        return get(name);
    }

    public void set(String name, Object value) {
        settings.put(name.toLowerCase(), value);
    }

    // ---- Provider (service requests, OAuth, logging, property and temp stores) ----

    private final PropertyStore propertyStore = new PropertyStore();
    private ConnectionLog log;

    @Override
    public PropertyStore getPropertyStore() {
        return propertyStore;
    }

    /** The log of the Logfile setting (lines up to Verbosity, default 1), or null without a Logfile. */
    @Override
    public synchronized ConnectionLog getLog() {
        if (log == null && !PlatformUtil.isEmpty(get("Logfile"))) {
            log = new ConnectionLog(get("Logfile"), PlatformUtil.parseInt(get("Verbosity"), 1));
        }
        return log;
    }

    /** Without an OAuthClientId of its own the connection's OAuth callback is the hosted page. */
    public boolean useHostedCallback() {
        return PlatformUtil.isEmpty(get("OAuthClientId"));
    }

    @Override
    public Hashtable<String, TableMetadata> getTableMetadataMap(SqlStatement statement) throws ConcurException {
        Hashtable<String, TableMetadata> map = new Hashtable<String, TableMetadata>();
        if (statement != null) {
            for (Object table : QueryAnalyzer.getTableRefs(statement.getTable())) {
                String name = ((TableRef) table).getName();
                if (MetadataFactory.create(this, name, false) != null) {
                    map.put(name.toLowerCase(), MetadataFactory.create(this, name));
                }
            }
        }
        return map;
    }

    // ---- SQL (metadata, local store, cache) ----
}
