package CylaLio;

/**
 * Tells a view query: one whose rows come from no stored table, i.e. a SELECT without FROM or
 * from a table-valued function (ExecSp). Such queries are answered by their shape first.
 */
public class ViewChecker {

    public static boolean isViewQuery(String commandText) {
        if (commandText == null) {
            return false;
        }
        SqlText text = SqlText.parse(commandText);
        // A statement that parses to no query is never a view query.
        SelectQuery query = text.getParsedStatement() == null ? null : text.getParsedStatement().getQuery();
        return query != null && (query.getTable() == null || query.getTable().isTableFunction());
    }
}
