/*
 * Replaces each unqualified ORDER BY column whose name equals a select-list alias with a copy of
 * that select item's expression, keeping the item's descending flag. Names match ignoring case
 * unless the QueryEngineMode setting is CaseSensitive.
 */
package CylaLio;

/** Rewrites ORDER BY items that name a select alias into that select item's expression. */
public class StatementRewriter {
    private final ConnectionSettings context;

    public StatementRewriter(ConnectionSettings context) {
        this.context = context;
    }

    public void apply(SqlStatement statement) {
        SelectQuery query = statement.getQuery();
        if (query == null) {
            return;
        }
        boolean caseSensitive = PlatformUtil.equalsIgnoreCase("CaseSensitive", context.get("QueryEngineMode"));
        NodeList<OrderItem> order = query.getOrderBy();
        for (int i = 0; i < order.size(); i++) {
            Expression e = order.get(i).getExpression();
            // Only bare names can match an alias: a qualified reference such as t.x is left as it
            // is.
            if (e instanceof ColumnRef && ((ColumnRef) e).getTableName() == null) {
                for (SelectColumn c : query.getColumns()) {
                    if (c.hasAlias() && PlatformUtil.stringEquals(c.getAlias(), ((ColumnRef) e).getName(), !caseSensitive)) {
                        // The expression is cloned, so the ORDER BY item and the select column do
                        // not hold the same node.
                        order.set(i, new OrderItem((Expression) c.getExpression().clone(), order.get(i).isDescending()));
                        // The first alias that matches wins, and any later column with the same
                        // alias is not looked at.
                        break;
                    }
                }
            }
        }
    }
}
