package CylaLio;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The FilterBuilder of one write: it binds the statement's values to the table's columns (checking the required
 * ones), takes the key values the WHERE of an UPDATE or DELETE gives, and fills the write URL's placeholders
 * with the path-parameter values.
 */
public class RequestState extends FilterBuilder {
    private AbstractCommand table;
    private boolean writeMode;
    private StatementType kind = StatementType.INSERT;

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

    /** The values of the statement bound to their columns, for the kind of statement (INSERT, UPDATE, DELETE). */
    public ArrayList<ColumnValue> getParameters(RecordList<Record> values, StatementType kind) throws ConcurException {
        this.kind = kind;
        ArrayList<ColumnValue> result = new ArrayList<ColumnValue>();
        if (values != null && kind != StatementType.DELETE) {
            Operation op = kind == StatementType.UPDATE ? Operation.UPDATE : Operation.INSERT;
            for (ColumnBinding b : prepareRecordsChecked(values, !writeMode, op)) {
                result.add(new ColumnValue(b.column, b.value, table.getTableName()));
            }
        }
        if (table.getCriteria() != null) {
            validateFilter(table.getCriteria());
        }
        return result;
    }

    /** The key values the WHERE gave, by lowercased column name. */
    public Hashtable<String, String> getResultColumns() {
        return getKeyValues();
    }

    /** The endpoint's URL for the statement, its placeholders filled; null when the table has none for it. */
    public String fillPath(TableEndpoint endpoint) throws ConcurException {
        String path = kind == StatementType.UPDATE ? endpoint.updatePath
                : kind == StatementType.DELETE ? endpoint.deletePath : endpoint.insertPath;
        if (PlatformUtil.isNullOrEmpty(path) || path.indexOf('{') < 0) {
            return path;
        }
        return buildFilterClause(new String[] {path}, null);
    }
}
