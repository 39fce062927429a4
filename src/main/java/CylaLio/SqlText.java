package CylaLio;

/** SQL text with its kind and, once parsed, its tree (a SqlStatement). */
public class SqlText {
    private final String sql;
    private final StatementType type;
    private final SqlStatement parsed;
    private final ConcurException parseError;

    /** Text of a known kind, run as it is (not parsed). */
    public SqlText(String sql, Object unused, StatementType type) {
        this.sql = sql;
        this.type = type;
        this.parsed = null;
        // A null parse error here does not mean the text parsed: nothing was parsed at all.
        this.parseError = null;
    }

    private SqlText(SqlStatement parsed, String sql, ConcurException parseError) {
        this.sql = sql;
        // The kind is null when the text did not parse.
        this.type = parsed == null ? null : parsed.getStatementType();
        this.parsed = parsed;
        this.parseError = parseError;
    }

    /** Parses the text; getParsedStatement is null when it does not parse (getParseError says why). */
    public static SqlText parse(String sql) {
        try {
            return new SqlText(SqlStatement.parse(sql), sql, null);
        } catch (ConcurException e) {
            // A parse failure is kept rather than thrown, so parse does not throw a
            // ConcurException.
            return new SqlText(null, sql, e);
        }
    }

    public String getSql() {
        return sql;
    }

    public StatementType getType() {
        return type;
    }

    public SqlStatement getParsedStatement() {
        return parsed;
    }

    public SqlStatement getStatementTree() {
        return parsed;
    }

    public ConcurException getParseError() {
        return parseError;
    }
}
