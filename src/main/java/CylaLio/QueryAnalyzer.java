package CylaLio;

/** ExpressionUtil under the name QueryExecutor uses, with the members only it names. */
public class QueryAnalyzer extends ExpressionUtil {

    /** The tables a statement node reads from. */
    public static ItemList getTableRefs(AbstractCommand command) {
        // Any other command reads no tables; it gets an empty list, never null.
        return command instanceof SelectQuery ? ((SelectQuery) command).getTables() : new NodeList<TableRef>();
    }

    public static boolean isEmpty(ItemList tables) {
        // A null list counts as empty.
        return tables == null || tables.size() == 0;
    }
}
