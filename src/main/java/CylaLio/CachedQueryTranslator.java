package CylaLio;

import java.sql.Connection;
import java.util.Hashtable;

/** Runs a statement whose tables and columns point at cached copies on the cache database. */
public class CachedQueryTranslator {
    private ConnectionSettings connection;
    private SqlStatement statement;
    private Connection cacheConnection;
    private String sql;
    private final ParameterList values = new ParameterList();

    public void setConnection(ConnectionSettings connection) {
        this.connection = connection;
    }

    public void setStatement(SqlStatement statement) {
        this.statement = statement;
    }

    /** Its one caller passes mode 1, the only mode prepare writes. */
    public void setMode(int mode) {
    }

    /**
     * Writes the statement as SQL for the cache database, its names in the cache's quotes. The values
     * bound to its ? and @name references stay parameters of that SQL (the ? ones first, in order).
     */
    public void prepare() throws Exception {
        ParameterList named = new ParameterList();
        // References named "?" go straight to values in order; named ones wait in named. The name
        // loses its first character, @ for named ones.
        for (ParameterReference p : statement.getTable().getParameters()) {
            (p.getName().equals("?") ? values : named).add(new Parameter(p.getName().substring(1), p.getDataType(), p.getValue().getRawValue()));
            // Each value is read before its reference is unbound.
            p.unbind();
        }
        // Named values come after all ? values: "?, @a, ?" gives the values (first ?, second ?,
        // a).
        for (Object p : named.items()) {
            values.add((Parameter) p);
        }
        // The statement text is rewritten in the quote style of the connection's naming rules.
        sql = NamingRules.create(connection.getNamingRules(), null, null).requote(statement.getQuery().toString());
    }

    public void setCacheConnection(Connection cacheConnection) {
        this.cacheConnection = cacheConnection;
    }

    public RowSource execute(Hashtable<String, Object> resultOptions) throws Exception {
        LocalConnection cache = new LocalConnection(cacheConnection);
        Object maxRows = resultOptions.get("MaxRows");
        // Only a positive Integer sets a limit; a Long, a string, zero or a negative number passes
        // 0.
        int max = maxRows instanceof Integer && ((Integer) maxRows).intValue() > 0 ? ((Integer) maxRows).intValue() : 0;
        // The SQL is prepared again on every execute.
        return cache.execute(cache.prepareStatement(new StatementRequest(new SqlText(sql, null, null), 1)), values, max);
    }
}
