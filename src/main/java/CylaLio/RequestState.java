package CylaLio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * The FilterBuilder of one write: it binds the statement's values to the table's columns (checking the required
 * ones), takes the key values the WHERE of an UPDATE or DELETE gives, and fills the write URL's placeholders
 * with the path-parameter values; it refuses a write whose WHERE says more than the request can carry.
 */
public class RequestState extends FilterBuilder {
    private AbstractCommand table;
    private boolean writeMode;
    /**
     * Until getParameters sets the kind, fillPath treats the statement as an INSERT, and values is
     * still null.
     */
    private StatementType kind = StatementType.INSERT;
    private ArrayList<ColumnValue> values;

    public void setCompanyLevelAuth(boolean companyLevelAuth) {
        setLoginCheck(companyLevelAuth);
    }

    public void setTableInfo(ColumnMetadataSource columns) {
        setMetadata(columns);
    }

    public void setTable(AbstractCommand table) {
        this.table = table;
        setContext(table);
    }

    /** In write mode the path-parameter values fill the URL instead of going into the body. */
    public void setWriteMode(boolean writeMode) {
        this.writeMode = writeMode;
        setKeyEnabled(writeMode);
    }

    /**
     * The values of the statement bound to their columns, for the kind of statement (INSERT, UPDATE, DELETE). A WHERE
     * condition the service can't be given (not an AND-ed comparison of a filterable column) refuses the statement.
     */
    public ArrayList<ColumnValue> getParameters(RecordList<Record> values, StatementType kind) throws ConcurException {
        this.kind = kind;
        this.values = new ArrayList<ColumnValue>();
        // A DELETE carries no body values, so only its WHERE is checked below; a null record list
        // gives an empty list.
        if (values != null && kind != StatementType.DELETE) {
            Operation op = kind == StatementType.UPDATE ? Operation.UPDATE : Operation.INSERT;
            boolean aggregates = PlatformUtil.toBoolean(ViewDefinitionCatalog.getDefinition(table.getTableName()).get("other:hasaggregates"), false);
            for (ColumnBinding b : prepareRecordsChecked(values, !writeMode, op)) {
                // an aggregate column whose value names a name#TEMP table takes that table's rows
                boolean fromTempTable = aggregates && !PlatformUtil.isNullOrEmpty(b.column.getProperty("other:aggregatepath"))
                        && PlatformUtil.endsWith(b.value, "#TEMP", true);
                // The third argument is the table the value belongs to: the named temp table, or
                // this table.
                this.values.add(new ColumnValue(b.column, b.value, fromTempTable ? b.value : table.getTableName()));
            }
        }
        // Checked for every kind, INSERT included; a failing WHERE refuses the statement with the
        // WHERE clause's message.
        if (table.getCriteria() != null && !validateFilter(table.getCriteria())) {
            throw refused(getMessagesByKind().get(QueryClause.Where));
        }
        return this.values;
    }

    /** The key values the WHERE gave, by lowercased column name. */
    public Hashtable<String, String> getResultColumns() {
        return getKeyValues();
    }

    /**
     * The endpoint's URL for the statement, its placeholders filled; null when the table has none for it. The key an
     * UPDATE's WHERE gives goes into the body (getParameters' list) when the URL has no place for it; the write filters
     * (other:iscudfilter) go into the query string. Any other WHERE condition left over refuses the statement.
     */
    public String fillPath(TableEndpoint endpoint) throws ConcurException {
        String path = kind == StatementType.UPDATE ? endpoint.updatePath
                : kind == StatementType.DELETE ? endpoint.deletePath : endpoint.insertPath;
        // An empty path is returned as it is, and so is an INSERT URL with no '{' placeholder,
        // without looking at the pending filters.
        if (PlatformUtil.isNullOrEmpty(path) || kind == StatementType.INSERT && path.indexOf('{') < 0) {
            return path;
        }
        String filled = QueryUtils.buildPath(pendingFilters, new String[] {path}, true, true, true);
        List<Object> lost = new ArrayList<Object>();
        // The loop condition skips INSERT entirely, so an INSERT's pending filters go to the query
        // string unchecked.
        for (Iterator<PendingFilter> i = pendingFilters.iterator(); i.hasNext() && kind != StatementType.INSERT;) {
            PendingFilter f = i.next();
            ColumnMeta column = columnMetaSource.getColumn(f.columnName);
            // Only an equality on a key column of an UPDATE moves into the body; it is removed so
            // it does not also reach the query string.
            if (kind == StatementType.UPDATE && column.isKey() && "=".equals(f.separator)) {
                values.add(new ColumnValue(column, f.value, table.getTableName()));
                i.remove();
            } else if (!PlatformUtil.toBoolean(column.getProperty("other:iscudfilter"), false)) {
                // A condition is named by its source text when it has one, else by its column
                // name.
                lost.add(f instanceof FilterItem ? ((FilterItem) f).getSource() : f.columnName);
            }
        }
        if (!lost.isEmpty()) {
            throw refused(lost);
        }
        // The third argument is true when the filled URL has no '?' yet, so the query string
        // starts a new one rather than extending it.
        return filled + ConcurHelper.buildQueryString(pendingFilters, true, filled.indexOf('?') == -1, true);
    }

    private ConcurException refused(List<Object> conditions) {
        StringBuilder names = new StringBuilder();
        for (Object c : conditions) {
            // Joins as "a, b": the first name gets no separator.
            names.append(names.length() == 0 ? "" : ", ").append(c);
        }
        return QueryErrors.create(0x6_0004, ErrorCategory.SQL,
                "The {0} is refused: neither its URL nor its body can carry the WHERE condition {1}.", kind, names);
    }
}
