package CylaLio;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Hashtable;

/** Runs a statement whose tables and columns point at cached copies on the cache database. */
public class CachedQueryTranslator {
    private ConnectionSettings connection;
    private SqlStatement statement;
    private int mode;
    private Connection cacheConnection;
    private String sql;

    public void setConnection(ConnectionSettings connection) {
        this.connection = connection;
    }

    public void setStatement(SqlStatement statement) {
        this.statement = statement;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Writes the statement as SQL for the cache database (mode 1: [bracketed] names). */
    public void prepare() throws Exception {
        if (mode != 1) {
            throw SqlErrors.create(ErrorCategory.STMT, "The cache query mode {0} is not supported.", String.valueOf(mode));
        }
        sql = statement.getQuery().toString();
    }

    public void setCacheConnection(Connection cacheConnection) {
        this.cacheConnection = cacheConnection;
    }

    public RowSource execute(Hashtable<String, Object> resultOptions) throws Exception {
        Statement st = cacheConnection.createStatement();
        Object maxRows = resultOptions.get("MaxRows");
        if (maxRows instanceof Integer && ((Integer) maxRows).intValue() > 0) {
            st.setMaxRows(((Integer) maxRows).intValue());
        }
        return new JdbcRowSource(st, st.executeQuery(sql));
    }
}
