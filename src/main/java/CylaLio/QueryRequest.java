package CylaLio;

import java.util.Hashtable;

/** A SELECT to run on a data accessor: the statement and the options its executor hands on. */
public class QueryRequest {
    private final SqlStatement statement;
    private Hashtable options;

    public QueryRequest(SqlStatement statement, NodeList<SelectColumn> columns, Object parameters, Object listener) {
        // Only the statement is kept; the columns, parameters and listener are not stored.
        this.statement = statement;
    }

    public SqlStatement getStatement() {
        return statement;
    }

    /** DataMetadata: the columns bound to the statement's tables, by table name. */
    public void setOptions(Hashtable options) {
        this.options = options;
    }

    /** The columns bound to the table (the DataMetadata option), or null when none were handed on. */
    public ColumnMetadataSource getMetadata(String table) {
        // A missing options table and a missing DataMetadata entry both give null; the table name
        // must match the key exactly.
        Hashtable metadata = options == null ? null : (Hashtable) options.get("DataMetadata");
        return metadata == null ? null : (ColumnMetadataSource) metadata.get(table);
    }
}
