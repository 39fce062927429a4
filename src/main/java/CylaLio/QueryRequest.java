package CylaLio;

import java.util.Hashtable;

/** A SELECT to run on a data accessor: the statement, its select columns and options. */
public class QueryRequest {
    private final SqlStatement statement;
    private final NodeList<SelectColumn> columns;
    private Hashtable options = new Hashtable();

    public QueryRequest(SqlStatement statement, NodeList<SelectColumn> columns, Object parameters, Object listener) {
        this.statement = statement;
        this.columns = columns;
    }

    public SqlStatement getStatement() {
        return statement;
    }

    public void setOptions(Hashtable options) {
        this.options = options;
    }
}
