package CylaLio;

/** A JOIN of the FROM clause: [INNER] JOIN or LEFT [OUTER] JOIN table ON condition. */
public class JoinClause implements NodeList.NodeCopy {
    private final TableRef table;
    private final boolean left;
    private final Expression condition;

    public JoinClause(TableRef table, boolean left, Expression condition) {
        this.table = table;
        this.left = left;
        this.condition = condition;
    }

    public TableRef getTable() {
        return table;
    }

    /** True for LEFT JOIN: a row of the left side with no match is kept, with nulls for this table. */
    public boolean isLeft() {
        return left;
    }

    public Expression getCondition() {
        return condition;
    }

    @Override
    public Object copyNode() {
        // The table and condition are copied rather than shared; left is a plain boolean and is
        // passed as is.
        return new JoinClause((TableRef) table.copyNode(), left, Expression.copy(condition));
    }

    @Override
    public String toString() {
        // The leading space lets this text follow the FROM table directly, as in "a LEFT JOIN b ON
        // ...". An inner join prints as plain JOIN.
        return (left ? " LEFT JOIN " : " JOIN ") + table + " ON " + condition;
    }
}
