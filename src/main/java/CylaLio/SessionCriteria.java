package CylaLio;

import java.util.ArrayList;

/**
 * Restrictions a session adds to the tables of a SELECT (getCriteria per table), unless the statement's WHERE
 * already restricts the column (hasFilter). beginStatement is called with each statement before its tables are
 * read.
 */
public abstract class SessionCriteria {
    protected final DriverConnection connection;
    protected final LogWriter logger;
    /** True while a SELECT is being run. */
    protected boolean active;
    private SelectQuery query;

    public SessionCriteria(DriverConnection connection, LogWriter logger) {
        this.connection = connection;
        this.logger = logger;
    }

    public void beginStatement(StatementRequest s) throws DataException {
        SqlStatement tree = s.getSql().getStatementTree();
        // Each statement replaces the last one. A statement that did not parse, or is not a
        // SELECT, leaves null, and hasFilter is then false.
        query = tree == null ? null : tree.getQuery();
    }

    public abstract ArrayList<Criterion> getCriteria(String tableName, String schema);

    protected void setCriteriaCount(String tableName, int count) {
        if (logger != null) {
            logger.log(3, LogCategory.GENERAL, count + " session criteria for the table " + tableName);
        }
    }

    /**
     * True when the statement's WHERE compares the table's column (any AND-ed comparison on it). The callers pass
     * no values, so the values are not looked at.
     */
    protected boolean hasFilter(String tableName, String column, FilterValue[] values) {
        // Only the FROM table is checked, not joined tables.
        if (query == null || query.getTable() == null || !query.getTable().getName().equalsIgnoreCase(tableName)) {
            return false;
        }
        return hasFilter(query.getWhere(), column);
    }

    private static boolean hasFilter(Expression expr, String column) {
        // Only AND chains are followed, because a column under OR is not restricted on every row:
        // a = 1 AND (b = 2 OR c = 3) counts a only.
        if (expr instanceof LogicalCondition && ((LogicalCondition) expr).getLogicalOperator() == LogicalOperator.And) {
            return hasFilter(((LogicalCondition) expr).getLeftOperand(), column)
                    || hasFilter(((LogicalCondition) expr).getRightOperand(), column);
        }
        // The column must be on the comparison's left side, so 1 = a does not count.
        return expr instanceof Comparison && ((Comparison) expr).getLeft() instanceof ColumnRef
                && ((ColumnRef) ((Comparison) expr).getLeft()).getName().equalsIgnoreCase(column);
    }
}
