package CylaLio;

/** A JOIN of the FROM clause: the joined table and its ON condition. */
public class JoinClause {
    private final TableRef table;
    private final Expression condition;

    public JoinClause(TableRef table, Expression condition) {
        this.table = table;
        this.condition = condition;
    }

    public TableRef getTable() {
        return table;
    }

    public Expression getCondition() {
        return condition;
    }
}
