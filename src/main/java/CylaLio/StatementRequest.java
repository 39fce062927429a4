/*
 * Carries the SQL text of a statement to prepare; each shorter constructor passes null for the
 * options and listener it leaves out to the four-argument one.
 */
package CylaLio;

/** A statement to prepare: its text. */
public class StatementRequest {
    private final SqlText sql;

    public StatementRequest(SqlText sql, int count, Object options, Object listener) {
        this.sql = sql;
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
}
