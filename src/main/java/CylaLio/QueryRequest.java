package CylaLio;

import java.util.Hashtable;

/** A SELECT to run on a data accessor: the statement (the accessor reads its columns and options there). */
public class QueryRequest {
    private final SqlStatement statement;

    public QueryRequest(SqlStatement statement, NodeList<SelectColumn> columns, Object parameters, Object listener) {
        this.statement = statement;
    }

    public SqlStatement getStatement() {
        return statement;
    }

    /** The accessor looks the table metadata up by the statement's table, so the options are not kept. */
    public void setOptions(Hashtable options) {
    }
}
