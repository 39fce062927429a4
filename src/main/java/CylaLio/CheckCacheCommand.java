/*
 * Builds a difference report between a cached copy and its source by loading every cached row into
 * an insertion-ordered map keyed by the text of its key values, then reading the source rows one
 * by one and removing each matched key from that map. Source rows with no match, or whose shared
 * columns differ, are reported as they are read; whatever is left in the map afterwards is
 * reported as deleted. Repairs run right away for each reported row, as parameterized statements
 * on the cache connection, so they interleave with the read of the source. The report is held in
 * memory and returned as a row source whose columns are the key columns followed by a status
 * column.
 */
package CylaLio;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * CHECKCACHE table: compares the cached table (the one CACHE table fills) with its source row by
 * row by the source's key. The source is the AGAINST table or subquery, else the table itself.
 * The result has a row per difference: the key columns and CacheStatus, which is MISSING (in the
 * source only), MODIFIED (a cached column's value differs) or DELETED (in the cache only); SKIP
 * DELETED / SKIP MODIFIED leave those out. WITH REPAIR makes the cache match the source for the
 * rows reported.
 */
class CheckCacheCommand {
    private final ConnectionSettings settings;
    private final CheckCacheStatement statement;

    CheckCacheCommand(ConnectionSettings settings, CheckCacheStatement statement) {
        this.settings = settings;
        this.statement = statement;
    }

    /** @param describe give the result's columns only, without comparing */
    RowSource execute(boolean describe) throws Exception {
        // Key columns come from the metadata of the effective source, not from the cached table's
        // name.
        TableRef source = statement.getEffectiveTarget();
        List<ColumnMeta> keys = new ArrayList<ColumnMeta>();
        for (ColumnMeta c : MetadataHelper.getTableColumns(settings, source.getCatalog(), source.getSchema(), source.getName()).getColumns()) {
            if (c.isKey()) {
                keys.add(c);
            }
        }
        // Without a key there is nothing to match rows on, so the command fails before the cache
        // is opened.
        if (keys.isEmpty()) {
            throw SqlErrors.create(ErrorCategory.SQL, "The table '{0}' has no key to compare rows by.", source.getName());
        }
        String name = statement.getTargetTable().getName();
        // With k keys the result has k+1 columns, all named under the target table; for example,
        // two keys give key columns at 0 and 1 and CacheStatus, a VARCHAR, at 2.
        ColumnMeta[] columns = new ColumnMeta[keys.size() + 1];
        for (int i = 0; i < keys.size(); i++) {
            columns[i] = ColumnMetaImpl.create(i, name, name, keys.get(i).getName(), keys.get(i).getName(), keys.get(i));
        }
        columns[keys.size()] = new ColumnMetaImpl(keys.size(), null, null, name, name, "CacheStatus", "CacheStatus", Types.VARCHAR,
                0, 0, 0, 0, false, false, false, true, false, false, true, null, null, null);
        List<Object[]> report = new ArrayList<Object[]>();
        // Describe returns the column layout with the still-empty report before START/END are
        // checked or the cache is touched.
        if (describe) {
            return new VectorRowSource(columns, report);
        }
        if (statement.getStart() != null || statement.getEnd() != null) {
            throw SqlErrors.notSupported("CHECKCACHE START and END need a column with the time each row last changed; the table '"
                    + source.getName() + "' has none.", "");
        }
        Connection cache = settings.getCacheConnection(false);
        // The cached table must already exist in the cache database.
        if (!TableUtil.tableExists(cache, name)) {
            throw SqlErrors.create(ErrorCategory.SQL, "The table '{0}' is not cached.", name);
        }

        // the cached rows by key
        List<String> cacheColumns = new ArrayList<String>();
        // The LinkedHashMap keeps the cache's read order, so DELETED rows are reported in that
        // order. Keys are lists of toString texts, so an Integer 5 in the cache matches a Long 5
        // in the source. A later cached row with the same key text replaces an earlier one.
        Map<List<String>, Object[]> cached = new LinkedHashMap<List<String>, Object[]>();
        // cacheKey[k] is the position of the k-th key column in a cached row, found by
        // case-insensitive label.
        int[] cacheKey = new int[keys.size()];
        try (Statement st = cache.createStatement(); ResultSet rs = st.executeQuery(requote("SELECT * FROM " + TempStore.quote(name)))) {
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                cacheColumns.add(rs.getMetaData().getColumnLabel(i));
            }
            for (int k = 0; k < cacheKey.length; k++) {
                cacheKey[k] = indexOf(cacheColumns, keys.get(k).getName());
                if (cacheKey[k] < 0) {
                    throw SqlErrors.create(ErrorCategory.SQL, "The cached table '{0}' has no column '" + keys.get(k).getName() + "'.", name);
                }
            }
            while (rs.next()) {
                Object[] row = new Object[cacheColumns.size()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                cached.put(key(row, cacheKey), row);
            }
        }

        // A derived AGAINST runs as a query; any other case reads the effective source table.
        RowSource rows = statement.getAgainst() != null && statement.getAgainst().isDerived()
                ? readQuery(statement.getAgainst().getDerivedQuery()) : CacheCommand.readTable(settings, source);
        // The finally closes the source rows even when a lookup or a repair throws.
        try {
            // where each cached column is in the source's rows (-1: not there)
            ColumnMeta[] sourceColumns = rows.getColumns();
            List<String> sourceNames = new ArrayList<String>();
            for (ColumnMeta c : sourceColumns) {
                sourceNames.add(c.getName());
            }
            // fromSource maps each cached position to a source position. For example, cache (Id,
            // Name, CachedAt) against source (Name, Id) gives [1, 0, -1], so CachedAt is neither
            // compared nor written.
            int[] fromSource = new int[cacheColumns.size()];
            for (int i = 0; i < fromSource.length; i++) {
                fromSource[i] = indexOf(sourceNames, cacheColumns.get(i));
            }
            int[] sourceKey = new int[keys.size()];
            for (int k = 0; k < sourceKey.length; k++) {
                // Source key positions are found through the cached columns, so each key column
                // must exist in both.
                sourceKey[k] = fromSource[cacheKey[k]];
                if (sourceKey[k] < 0) {
                    throw SqlErrors.create(ErrorCategory.SQL, "The source of '{0}' gives no column '" + keys.get(k).getName() + "'.", name);
                }
            }
            while (rows.next()) {
                Object[] values = new Object[sourceColumns.length];
                for (int i = 0; i < values.length; i++) {
                    values[i] = rows.getValue(i);
                }
                // Removing the match leaves only cache-only rows in the map for the DELETED pass.
                Object[] row = cached.remove(key(values, sourceKey));
                if (row == null) {
                    report.add(difference(values, sourceKey, "MISSING"));
                    if (statement.isWithRepair()) {
                        insert(cache, name, cacheColumns, fromSource, values);
                    }
                } else if (!statement.isSkipModified() && !same(row, values, fromSource)) {
                    report.add(difference(values, sourceKey, "MODIFIED"));
                    if (statement.isWithRepair()) {
                        update(cache, name, cacheColumns, fromSource, values, cacheKey, row);
                    }
                }
            }
        } finally {
            rows.close();
        }
        // With SKIP DELETED, cache-only rows are neither reported nor removed from the cache.
        if (!statement.isSkipDeleted()) {
            for (Object[] row : cached.values()) {
                report.add(difference(row, cacheKey, "DELETED"));
                if (statement.isWithRepair()) {
                    delete(cache, name, cacheColumns, cacheKey, row);
                }
            }
        }
        return new VectorRowSource(columns, report);
    }

    /** The rows of the AGAINST subquery. */
    private RowSource readQuery(SelectQuery query) throws Exception {
        return StatementCommand.select(settings, new SqlStatement(query.toString(), StatementType.SELECT, query), new ParameterList(), 0, false, 1);
    }

    /**
     * Case-insensitive linear search: the first match wins, and -1 means absent.
     */
    private static int indexOf(List<String> names, String name) {
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Null key parts stay null, and List.equals treats two nulls as equal, so rows that are both
     * null in a key column match.
     */
    private static List<String> key(Object[] row, int[] positions) {
        List<String> key = new ArrayList<String>();
        for (int p : positions) {
            key.add(row[p] == null ? null : row[p].toString());
        }
        return key;
    }

    /**
     * The report row copies the key values from the given positions: source rows pass sourceKey
     * and cached rows pass cacheKey. The status goes last.
     */
    private static Object[] difference(Object[] row, int[] keyPositions, String status) {
        Object[] r = new Object[keyPositions.length + 1];
        for (int k = 0; k < keyPositions.length; k++) {
            r[k] = row[keyPositions[k]];
        }
        r[keyPositions.length] = status;
        return r;
    }

    /** True when every cached column that the source has holds the source's value. */
    private static boolean same(Object[] cachedRow, Object[] sourceRow, int[] fromSource) {
        // Cached columns absent from the source (fromSource -1) are not compared.
        for (int i = 0; i < cachedRow.length; i++) {
            if (fromSource[i] >= 0 && !sameValue(cachedRow[i], sourceRow[fromSource[i]])) {
                return false;
            }
        }
        return true;
    }

    /** Numbers compare by value (the cache may keep another type or scale); other values by equals or their text. */
    private static boolean sameValue(Object a, Object b) {
        // Two nulls are equal; a null against a value is not.
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            // The BigDecimal comparison ignores scale and class: 1.50 equals 1.5, and Integer 2
            // equals Long 2.
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
        }
        // The text fallback lets values of different classes match when they print the same.
        return a.equals(b) || a.toString().equals(b.toString());
    }

    private void insert(Connection cache, String name, List<String> cacheColumns, int[] fromSource, Object[] values) throws Exception {
        // Only columns the source gives appear in the column list; the other cached columns are
        // left out of the statement.
        StringBuilder sql = new StringBuilder("INSERT INTO " + TempStore.quote(name) + " (");
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (int i = 0; i < fromSource.length; i++) {
            if (fromSource[i] >= 0) {
                sql.append(args.isEmpty() ? "" : ", ").append(TempStore.quote(cacheColumns.get(i)));
                marks.append(args.isEmpty() ? "?" : ", ?");
                args.add(values[fromSource[i]]);
            }
        }
        run(cache, sql.append(") VALUES (").append(marks).append(")").toString(), args);
    }

    /**
     * Every shared column is set, key columns included, and the row is found by the key values the
     * cached row held before the update.
     */
    private void update(Connection cache, String name, List<String> cacheColumns, int[] fromSource, Object[] values,
            int[] cacheKey, Object[] cachedRow) throws Exception {
        StringBuilder sql = new StringBuilder("UPDATE " + TempStore.quote(name) + " SET ");
        List<Object> args = new ArrayList<Object>();
        for (int i = 0; i < fromSource.length; i++) {
            if (fromSource[i] >= 0) {
                sql.append(args.isEmpty() ? "" : ", ").append(TempStore.quote(cacheColumns.get(i))).append(" = ?");
                args.add(values[fromSource[i]]);
            }
        }
        // where appends the key arguments after the SET arguments, matching the order of the
        // placeholders.
        run(cache, sql.append(where(cacheColumns, cacheKey, cachedRow, args)).toString(), args);
    }

    private void delete(Connection cache, String name, List<String> cacheColumns, int[] cacheKey, Object[] cachedRow) throws Exception {
        List<Object> args = new ArrayList<Object>();
        // The argument to run is built first, so where has filled args before the statement binds
        // it.
        run(cache, "DELETE FROM " + TempStore.quote(name) + where(cacheColumns, cacheKey, cachedRow, args), args);
    }

    /** WHERE key = ? AND ...; the cached row's key values are added to args. */
    private static String where(List<String> cacheColumns, int[] cacheKey, Object[] cachedRow, List<Object> args) {
        StringBuilder sql = new StringBuilder(" WHERE ");
        // Each key adds one "= ?" and one argument in the same order, keeping placeholders and
        // values aligned.
        for (int k = 0; k < cacheKey.length; k++) {
            sql.append(k > 0 ? " AND " : "").append(TempStore.quote(cacheColumns.get(cacheKey[k]))).append(" = ?");
            args.add(cachedRow[cacheKey[k]]);
        }
        return sql.toString();
    }

    private void run(Connection cache, String sql, List<Object> args) throws Exception {
        // Parameters bind 1-based, in the order the arguments were collected.
        try (PreparedStatement ps = cache.prepareStatement(requote(sql))) {
            for (int i = 0; i < args.size(); i++) {
                ps.setObject(i + 1, args.get(i));
            }
            ps.executeUpdate();
        }
    }

    /** The driver's [bracketed] names in the cache database's quotes (ConnectionSettings.getNamingRules). */
    private String requote(String sql) throws Exception {
        // Every statement on the cache passes through this before it runs, including the initial
        // SELECT.
        return NamingRules.create(settings.getNamingRules(), null, null).requote(sql);
    }
}
