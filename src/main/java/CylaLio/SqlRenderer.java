package CylaLio;

/** Writes statement nodes (CREATE TABLE, INSERT) and table names as SQL text for a local store. */
public class SqlRenderer {
    private final StringBuilder sql = new StringBuilder();

    public static SqlRenderer create() {
        return new SqlRenderer();
    }

    public SqlRenderer append(SqlNode node) {
        // Text builds up across calls and the renderer has no way to clear it, so use a new one
        // for each statement.
        sql.append(node.toSql());
        return this;
    }

    public String toSql() {
        return sql.toString();
    }

    /** [catalog].[schema].[name] */
    public String renderTable(TableName table) {
        return table.getQualifiedName();
    }
}
