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

    /**
     * Keys are lowercased so get and set ignore case; of two keys that differ only in case, one is
     * lost.
     */
    public ConnectionSettings(Hashtable<String, Object> values) {
        for (String key : values.keySet()) {
            settings.put(key.toLowerCase(), values.get(key));
        }
    }

    /**
     * Run by connect: applies the Other setting's name=value pairs (";" or line breaks between them) as settings, logs
     * the opening, reads the UserDefinedViews file; with ConnectOnOpen, reads one report, so that a token the service refuses or an
     * unreachable service fails here.
     */
    public void open() throws Exception {
        // This runs first, so Other can set Logfile or UserDefinedViews. "a=b=c" sets a to "b=c";
        // a pair with no name before "=" is skipped.
        for (String pair : PlatformUtil.ifEmpty(get("Other"), "").split("[;\r\n]")) {
            if (pair.indexOf('=') > 0) {
                // The name is normalised like the connect table's, so it replaces a setting of the
                // same name.
                settings.put(CDataDriverBase.normalizeKey(pair.substring(0, pair.indexOf('=')).trim()), pair.substring(pair.indexOf('=') + 1).trim());
            }
        }
        if (getLog() != null) {
            getLog().log(1, LogCategory.CONNECTION, "Opening the connection to " + ConcurHelper.getBaseUrl(this));
        }
        readUserViews();
        // moveNext makes the request, so the failure comes from open rather than from the first
        // query.
        if (getBoolean("ConnectOnOpen", false)) {
            StatementCommand.select(this, SqlStatement.parse("SELECT * FROM [Reports] LIMIT 1"), new ParameterList(), 1, false, 1).moveNext();
        }
    }

    // ---- UserDefinedViews (views of the connection, each a SELECT on the driver's tables) ----

    /** By lowercase name: the view's name and query. */
    private final java.util.Map<String, String[]> userViews = new java.util.LinkedHashMap<String, String[]>();

    /** Reads the UserDefinedViews file: a JSON object whose members are the views, each with the SELECT in "query". */
    private void readUserViews() throws ConcurException {
        String file = get("UserDefinedViews");
        if (PlatformUtil.isEmpty(file)) {
            return;
        }
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            ResponseNode doc = ResponseNode.readJson(in, false);
            // The document's first node must be the object that holds the views.
            if (doc == null || doc.children.get(0).kind != ResponseNode.OBJECT) {
                throw new IllegalArgumentException("it holds no JSON object");
            }
            for (ResponseNode view : doc.children.get(0).children) {
                String query = view.valueAt(new String[] {"query"}, 0, false);
                if (PlatformUtil.isEmpty(query) || SqlStatement.parse(query).getQuery() == null) {
                    throw new IllegalArgumentException("the view " + view.name + " has no SELECT in \"query\"");
                }
                // For views whose names differ only in case, the later one replaces the earlier.
                userViews.put(view.name.toLowerCase(), new String[] {view.name, query});
            }
            // Checked only after all are read, so every view is in the map when the queries are
            // described.
            for (String[] view : userViews.values()) {
                getUserViewColumns(view[0]); // a query on a table or column that doesn't exist fails here
            }
        } catch (Exception e) {
            // Any failure, whether parse or lookup, is reported as a DataException on
            // UserDefinedViews that names the file.
            throw new DataException("UserDefinedViews", "The UserDefinedViews file " + file + " can't be used: " + PlatformUtil.getMessage(e));
        }
    }

    /** The query of the user-defined view of that name (ignoring case), or null. */
    public String getUserViewQuery(String name) {
        String[] view = name == null ? null : userViews.get(name.toLowerCase());
        return view == null ? null : view[1];
    }

    /** The columns of the user-defined view's query (described, no rows read), or null when there is no such view. */
    public TableMetadata getUserViewColumns(String name) throws ConcurException {
        String query = getUserViewQuery(name);
        try {
            return query == null ? null
                    : new TableMetadata(StatementCommand.select(this, SqlStatement.parse(query), new ParameterList(), 0, true, 1).getColumns());
        } catch (Exception e) {
            throw ExceptionUtil.wrap(e);
        }
    }

    /** The setting's text, or null; the name is matched ignoring case. */
    public String get(String name) {
        // The name must not be null; values that aren't strings come back as their toString.
        Object value = settings.get(name.toLowerCase());
        return value == null ? null : value.toString();
    }

    @Override
    public String getProperty(String name) {
        return get(name);
    }

    public void set(String name, Object value) {
        // A Hashtable refuses null values, so set can't clear a setting with null.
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
        // Made once, on first use; synchronized so two threads don't open two logs on the same
        // file.
        if (log == null && !PlatformUtil.isEmpty(get("Logfile"))) {
            log = new ConnectionLog(this);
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
                // Names with no metadata are left out; keys are lowercase.
                if (MetadataFactory.create(this, name, false) != null) {
                    map.put(name.toLowerCase(), MetadataFactory.create(this, name));
                }
            }
        }
        return map;
    }

    // ---- SQL (metadata, local store, cache) ----

    private boolean open = true;
    private boolean metadataLoaded;
    private LocalConnection localStore;
    private LocalConnection cacheStore;
    private final java.util.Set<String> localTables = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());
    private final ResultObserver resultObserver = new ResultObserver();

    public boolean isOpen() {
        return open;
    }

    public boolean isMetadataLoaded() {
        return metadataLoaded;
    }

    public void setMetadataLoaded(boolean loaded) {
        this.metadataLoaded = loaded;
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        return PlatformUtil.toBoolean(get(name), defaultValue);
    }

    public int getInt(String name, int defaultValue) {
        return PlatformUtil.parseInt(get(name), defaultValue);
    }

    /** An engine option: no setting names one, so each takes the default its caller gives. */
    public boolean isEnabled(ConnectionOption option, boolean defaultValue) {
        // The option is not read; the default decides.
        return defaultValue;
    }

    public boolean getBooleanOption(ConnectionOption option, boolean defaultValue) {
        return isEnabled(option, defaultValue);
    }

    /** A connection that only answers metadata; the driver's connections read data. */
    public boolean isMetadataOnly() {
        return false;
    }

    /** The accessor that gives the columns of tables and views. */
    public DataAccessor getViewProvider() throws Exception {
        return new ProcedureAccessor(this, null);
    }

    /** The table-valued functions the connection runs, by name. */
    public String[] getFunctions() {
        return new String[] {"ExecSp"};
    }

    /** The quoting rule of the cache database: "[]" (brackets) for the driver's own H2 store, else double quotes. */
    public String getNamingRules() {
        // Only CacheConnection decides this: an H2 file in CacheLocation also gets brackets.
        return PlatformUtil.defaultIfEmpty(get("CacheConnection"), "").length() == 0 ? "[]" : "\"\"";
    }

    /** The user and password the cache database is opened with: the connection's. */
    public Credentials getCredentials() {
        return new Credentials(get("User"), get("Password"));
    }

    /** The connection's local store (H2 in memory): system tables, temporary tables. */
    public synchronized LocalConnection getLocalStore() throws Exception {
        if (localStore == null) {
            // Opened on first use; synchronized so the connection has only one.
            localStore = LocalConnection.openMemory();
        }
        return localStore;
    }

    @Override
    public TempStore getTempStore() throws ConcurException {
        try {
            return new TempStore(getLocalStore().getConnection());
        } catch (Exception e) {
            throw ExceptionUtil.wrap(e);
        }
    }

    /** True for a table the local store answers: name#TEMP, or one CREATE TABLE, LOADFOLDER or SELECT INTO made there. */
    public boolean isLocalTable(String name) {
        return ExpressionUtil.isSpecialTableReference(name) || name != null && localTables.contains(name.toLowerCase());
    }

    public void addLocalTable(String name) {
        localTables.add(name.toLowerCase());
    }

    /**
     * The cache database: CacheDriver + CacheConnection when given, else an H2 file in CacheLocation
     * when given, else the local store.
     */
    public synchronized java.sql.Connection getCacheConnection(boolean reopen) throws Exception {
        if (cacheStore == null || reopen) {
            // Without CacheConnection and CacheLocation, the cache and the local store are one
            // database.
            if (!PlatformUtil.isNullOrEmpty(get("CacheConnection")) || !PlatformUtil.isNullOrEmpty(get("CacheLocation"))) {
                cacheStore = LocalConnection.openCache(this);
            } else {
                cacheStore = getLocalStore();
            }
        }
        return cacheStore.getConnection();
    }

    /** The names of the cache tables that hold the given table (empty when it is not cached). */
    public String[] getCachedTables(String catalog, String schema, String table) throws Exception {
        // Catalog and schema are not used; the table's own name is the cache table's name.
        return TableUtil.tableExists(getCacheConnection(false), table) ? new String[] {table} : new String[0];
    }

    /** The connection's settings, as statement binding reads them. */
    public Hashtable<String, Object> getOptions() {
        return settings;
    }

    /** The parameters of a stored procedure (catalog and schema are the connection's only ones). */
    public ProcedureParameterList getProcedureParameters(String catalog, String schema, String procedure) throws Exception {
        return new ProcedureParameterList(catalog, schema, procedure, MetadataFactory.getProcedureColumns(procedure));
    }

    public ResultObserver getResultObserver() {
        return resultObserver;
    }

    /** Closes the local store and the cache database. */
    public synchronized void closeStores() throws Exception {
        // Marked closed first, so isOpen is false even if a close below throws.
        open = false;
        // When the cache is the local store, it is closed only once, below.
        if (cacheStore != null && cacheStore != localStore) {
            cacheStore.close();
        }
        if (localStore != null) {
            localStore.close();
        }
        cacheStore = null;
        localStore = null;
    }

    // ---- System tables (SystemSchemaTables: settings, table and procedure lists) ----

    /** The connection's settings (this object, as statements name it). */
    public ConnectionSettings getSettings() {
        return this;
    }

    /** The connection's stores (this object, as statements name it). */
    public ConnectionSettings getContext() {
        return this;
    }

    /** Procedure mode (meta queries run as procedure calls) is not supported. */
    public boolean isProcedureMode() {
        return false;
    }

    public EventListener getEventListener() {
        return resultObserver;
    }

    public boolean getBooleanProperty(ConnectionOption option, boolean defaultValue) {
        return isEnabled(option, defaultValue);
    }

    public boolean getBooleanOption(String name, boolean defaultValue) {
        return getBoolean(name, defaultValue);
    }

    /** The tables (not views) whose schema and name match the patterns (null matches all); no catalog. */
    public TableInfo[] getTables(String catalog, String schema, String table, TableListOptions options) {
        return listTables(schema, table, "TABLE");
    }

    /** The views whose schema and name match the patterns (null matches all); no catalog. */
    public TableInfo[] getViews(String catalog, String schema, String table, TableListOptions options) {
        return listTables(schema, table, "VIEW");
    }

    /** Tables and Views restrict the tables and the views listed, BrowsableSchemas the schemas. */
    private TableInfo[] listTables(String schema, String table, String type) {
        java.util.List<TableInfo> list = new java.util.ArrayList<TableInfo>();
        java.util.List<String> names = new java.util.ArrayList<String>(MetadataFactory.getTableNames());
        // User-defined views come after the driver's tables and are listed as views.
        for (String[] view : userViews.values()) {
            names.add(view[0]);
        }
        for (String name : names) {
            boolean view = MetadataFactory.isView(name) || getUserViewQuery(name) != null;
            // The schema pattern and BrowsableSchemas are tested against the one schema; Views or
            // Tables then restrict the names.
            if (type.equals(view ? "VIEW" : "TABLE") && MetadataLists.matches(schema, MetadataLists.SCHEMA)
                    && isListed("BrowsableSchemas", MetadataLists.SCHEMA) && isListed(type.equals("VIEW") ? "Views" : "Tables", name)
                    && MetadataLists.matches(table, name)) {
                list.add(new TableInfo(null, MetadataLists.SCHEMA, name, type));
            }
        }
        return list.toArray(new TableInfo[0]);
    }

    /** True when the list setting (comma-separated names) is empty or names the name (ignoring case). */
    public boolean isListed(String setting, String name) {
        String list = get(setting);
        // Tables=A, B lists only A and B.
        return PlatformUtil.isEmpty(list) || PlatformUtil.containsValue(list.trim().split("\\s*,\\s*"), name, true);
    }

    /** True when PseudoColumns ("Table=Column;Table=Column", * for any) names the table's column. */
    public boolean isPseudoColumnShown(String table, String column) {
        for (String pair : PlatformUtil.ifEmpty(get("PseudoColumns"), "").split(";")) {
            // "Reports=Id;*=Name" shows Reports.Id and the Name column of every table; a pair
            // without "=" is skipped, and "*" must stand alone.
            String[] p = pair.trim().split("\\s*=\\s*", 2);
            if (p.length == 2 && (p[0].equals("*") || p[0].equalsIgnoreCase(table)) && (p[1].equals("*") || p[1].equalsIgnoreCase(column))) {
                return true;
            }
        }
        return false;
    }

    /** The table's columns; pseudo columns (IsPseudoColumn) only with includeHiddenColumns or PseudoColumns, as in SELECT *. */
    public TableMetadata getTableMetadata(String catalog, String schema, String table, ColumnListOptions options) throws ConcurException {
        java.util.List<ColumnMeta> columns = new java.util.ArrayList<ColumnMeta>();
        for (ColumnMeta c : MetadataHelper.getTableColumns(this, catalog, schema, table).getColumns()) {
            if (options.includeHiddenColumns || !PlatformUtil.toBoolean(c.getProperty("IsPseudoColumn"), false)
                    || isPseudoColumnShown(table, c.getName())) {
                columns.add(c);
            }
        }
        return new TableMetadata(catalog, schema, columns.toArray(new ColumnMeta[0]));
    }

    /** The stored procedures whose schema and name match the patterns (null matches all); no catalog. */
    public ProcedureList getProcedures(String catalog, String schema, String procedure) throws ConcurException {
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (String name : MetadataFactory.getProcedureNames()) {
            // The schema tests don't depend on the name: when they fail, no procedure is listed.
            if (MetadataLists.matches(schema, MetadataLists.SCHEMA) && isListed("BrowsableSchemas", MetadataLists.SCHEMA)
                    && MetadataLists.matches(procedure, name)) {
                names.add(name);
            }
        }
        return new ProcedureList(null, MetadataLists.SCHEMA, names);
    }
}
