package CylaLio;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * CACHE table: reads the table's rows from the service and writes them to a table of the same
 * name in the cache database. A table cached less than cacheTolerance seconds ago is not read
 * again unless the target is to be created new.
 */
public class CacheCommand extends StatementCommand {
    /**
     * Keyed weakly by connection, so a connection's cache times go with it. Access is
     * synchronized, so computeIfAbsent makes one table per connection.
     */
    private static final Map<ConnectionSettings, Hashtable<String, Long>> CACHED =
            Collections.synchronizedMap(new WeakHashMap<ConnectionSettings, Hashtable<String, Long>>());

    private final boolean schemaOnlyCopy;
    public CacheTarget cacheTarget;
    /**
     * Seconds: 600 lets a cached table be reused for ten minutes.
     */
    public int cacheTolerance = 600;
    private int mode;

    /** @param schemaOnlyCopy create the cache table without copying rows */
    public CacheCommand(boolean schemaOnlyCopy) {
        this.schemaOnlyCopy = schemaOnlyCopy;
    }

    /** 1: the cache table has the table's bare name. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void prepare() throws Exception {
        super.prepare();
        // Only CACHE statements pass, and the command reads their table in buildResult and
        // execute.
        if (!(statement.getTable() instanceof CacheStatement)) {
            throw SqlErrors.create(ErrorCategory.STMT, "CACHE needs a table.");
        }
        cacheTarget = new CacheTarget();
    }

    /** The table's rows, read from the service. */
    @Override
    public RowSource buildResult() throws Exception {
        return readTable(connection, statement.getTable().getTargetTable());
    }

    /** All rows of a table, read from the service with every column of the table in order. */
    static RowSource readTable(ConnectionSettings settings, TableRef table) throws Exception {
        // every column is named, so that the cached table has all of the table's columns in order
        StringBuilder sql = new StringBuilder("SELECT ");
        // The columns are asked for by catalog, schema and name, and SQL is built in their order.
        ColumnMetadataSource columns = MetadataHelper.getTableColumns(settings, table.getCatalog(), table.getSchema(), table.getName());
        for (int i = 0; i < columns.getCount(); i++) {
            sql.append(i > 0 ? ", " : "").append(TempStore.quote(columns.getItem(i).getName()));
        }
        sql.append(" FROM ").append(table.getQualifiedName());
        // The SQL has no parameters, so an empty list is passed.
        return StatementCommand.select(settings, SqlStatement.parse(sql.toString()), new ParameterList(), 0, false, 1);
    }

    public void execute(ResultCollector collector) throws Exception {
        TableRef table = statement.getTable().getTargetTable();
        // Mode 1 uses the bare name, like CacheTableRewriter. The key is lowercased, so names that
        // differ only in case share one time.
        String name = mode == 1 ? table.getName() : table.getQualifiedName();
        Hashtable<String, Long> times = CACHED.computeIfAbsent(connection, k -> new Hashtable<String, Long>());
        Long last = times.get(name.toLowerCase());
        Connection cache = settings.getCacheConnection(false);
        // A cache table dropped elsewhere is read again even when its time is recent.
        boolean exists = TableUtil.tableExists(cache, name);
        // Cached at t and run at t+300s: 300000 < 600000, so nothing is read. The 1000L keeps the
        // product a long for large tolerances.
        if (exists && !cacheTarget.createNew && last != null && System.currentTimeMillis() - last < cacheTolerance * 1000L) {
            return;
        }
        RowSource rows = buildResult();
        try {
            collector.add(writeTable(cache, settings.getNamingRules(), name, rows, !schemaOnlyCopy));
        } finally {
            rows.close();
        }
        // The time is stored only after a write that did not throw.
        times.put(name.toLowerCase(), System.currentTimeMillis());
    }

    /**
     * (Re)creates the table with the rows' columns and, with withRows, writes the rows; gives the rows
     * written. Names take the quotes of the naming rules ("[]" or "\"\"", ConnectionSettings.getNamingRules).
     */
    static int writeTable(Connection connection, String namingRules, String name, RowSource rows, boolean withRows) throws Exception {
        ColumnMeta[] columns = rows.getColumns();
        String quoted = TempStore.quote(name);
        NamingRules rules = NamingRules.create(namingRules, null, null);
        try (Statement st = connection.createStatement()) {
            // The table is dropped first, so its old rows and columns are always replaced.
            st.execute(rules.requote("DROP TABLE IF EXISTS " + quoted));
            java.util.List<String> definitions = new java.util.ArrayList<String>();
            for (ColumnMeta c : columns) {
                // Each column's cache type follows from its data type through
                // QueryUtils.toValueType.
                definitions.add(TempStore.quote(c.getName()) + " " + QueryUtils.toValueType(c.getDataType()).cacheTypeName);
            }
            st.execute(rules.requote(CreateTableNode.createTable(quoted, definitions)));
        }
        // A schema-only copy creates the table and reports 0 rows.
        return withRows ? insertRows(connection, namingRules, name, rows) : 0;
    }

    /** Writes the rows into the table's columns of the same names; gives the rows written. */
    static int insertRows(Connection connection, String namingRules, String name, RowSource rows) throws Exception {
        ColumnMeta[] columns = rows.getColumns();
        StringBuilder names = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            names.append(i > 0 ? ", " : "").append(TempStore.quote(columns[i].getName()));
            // There is one ? per column, in the same order as the names.
            values.append(i > 0 ? ", ?" : "?");
        }
        int count = 0;
        try (PreparedStatement ps = connection.prepareStatement(NamingRules.create(namingRules, null, null).requote(
                "INSERT INTO " + TempStore.quote(name) + " (" + names + ") VALUES (" + values + ")"))) {
            while (rows.next()) {
                for (int i = 0; i < columns.length; i++) {
                    // JDBC parameters count from 1, and row values count from 0.
                    ps.setObject(i + 1, rows.getValue(i));
                }
                // Each row runs its own executeUpdate; count is the rows read, not the update
                // counts.
                ps.executeUpdate();
                count++;
            }
        }
        return count;
    }
}
