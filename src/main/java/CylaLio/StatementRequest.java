package CylaLio;

/** A statement to prepare: its text, and how many times it is to run. */
public class StatementRequest {
    private final SqlText sql;
    private final int count;

    public StatementRequest(SqlText sql, int count, Object options, Object listener) {
        this.sql = sql;
        this.count = count;
    }

    public StatementRequest(SqlText sql, int count, Object options) {
        this(sql, count, options, null);
    }

    public StatementRequest(SqlText sql, int count) {
        this(sql, count, null, null);
    }

    public SqlText getSql() {
        return sql;
    }

    public int getCount() {
        return count;
    }
}
