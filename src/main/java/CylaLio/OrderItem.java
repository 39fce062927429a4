/*
 * Keeps one ORDER BY entry; copyNode lets NodeList.deepCopy copy the entry together with its
 * expression.
 */
package CylaLio;

/** An ORDER BY item: an expression (or a select-list position) and its direction. */
public class OrderItem implements NodeList.NodeCopy {
    private final Expression expression;
    private final boolean descending;

    public OrderItem(Expression expression, boolean descending) {
        this.expression = expression;
        this.descending = descending;
    }

    public Expression getExpression() {
        return expression;
    }

    public boolean isDescending() {
        return descending;
    }

    @Override
    public Object copyNode() {
        // The expression is copied, so a deep-copied order list shares no expression node with the
        // original.
        return new OrderItem(Expression.copy(expression), descending);
    }

    @Override
    public String toString() {
        // Ascending items are written without ASC, e.g. "name DESC" or just "name".
        return expression + (descending ? " DESC" : "");
    }
}
