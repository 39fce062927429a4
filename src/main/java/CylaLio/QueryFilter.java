package CylaLio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Decides which AND-ed parts (criteria) of a query's WHERE the service applies. For each comparison on a
 * column, checkFieldAccess may score it as applied by the service; any other part is applied by the service
 * when checkRow accepts it, and is otherwise marked to be evaluated by the driver. Subclasses give the rules
 * of a service; ReportAccessFilter gives Concur's.
 */
public abstract class QueryFilter {
    protected ConcurConnection connection;
    protected ArrayList<Expression> criteria = new ArrayList<Expression>();
    /** Node to FilterScore (applied by the service) or NodeState (evaluated by the driver). */
    private final Hashtable<Object, Object> nodeMap = new Hashtable<Object, Object>();
    private SupportLevel support = SupportLevel.Full;
    private ConcurException fieldError;

    public void setConnection(ConcurConnection connection) {
        this.connection = connection;
    }

    /** The plan of the request's query. */
    public QueryPlan execute(QueryRequest request) throws Exception {
        SelectQuery query = request.getStatement().getQuery();
        // Reset so an error from an earlier call is not thrown again.
        fieldError = null;
        QueryPlan plan = filterQuery(query);
        // completeQuery runs before a field error is thrown; only the last error from
        // checkFieldAccess is kept.
        completeQuery(query);
        if (fieldError != null) {
            throw fieldError;
        }
        // A part with a score, or one that checkRow accepted, is pushed; only parts marked with a
        // NodeState stay with the driver.
        for (Expression c : criteria) {
            if (!(nodeMap.get(c) instanceof NodeState)) {
                plan.getPushed().add(c);
            }
        }
        // The row limit may end the paging only with full support, no ORDER BY, and a WHERE that
        // isRowAllowed accepts or no WHERE at all.
        plan.setRowLimitAllowed(support == SupportLevel.Full && query.getOrderBy().isEmpty()
                && (query.getWhere() == null || isRowAllowed(query.getWhere())));
        return plan;
    }

    protected QueryPlan filterQuery(SelectQuery query) {
        criteria.clear();
        addCriteria(query.getWhere());
        TableRef table = query.getTable();
        for (Expression c : criteria) {
            Object score = null;
            // Only a comparison with a column on its left is offered to checkFieldAccess.
            if (c instanceof ComparisonExpression && ((ComparisonExpression) c).getLeft() instanceof ColumnExpression) {
                try {
                    score = checkFieldAccess((ComparisonExpression) c, table,
                            ((ColumnExpression) ((ComparisonExpression) c).getLeft()).getName());
                } catch (ConcurException e) {
                    // The part then has no score and goes on to checkRow; the error is thrown
                    // later from execute.
                    fieldError = e;
                }
            }
            if (score != null) {
                nodeMap.put(c, score);
            } else if (!checkRow(c, table)) {
                // The part stays with the driver, which lowers the support to Partial.
                markNode(c, NodeState.Where);
            }
        }
        // The plan gets the support level as it is now; marks made in completeQuery still affect
        // the row limit check in execute.
        return new FilterPlan(support);
    }

    private void addCriteria(Expression where) {
        // Only a chain of ANDs is split: "a = 1 AND (b = 2 OR c = 3)" gives two parts, the OR
        // staying whole.
        if (where instanceof LogicalCondition && ((LogicalCondition) where).getLogicalOperator() == LogicalOperator.And) {
            addCriteria(((LogicalCondition) where).getLeftOperand());
            addCriteria(((LogicalCondition) where).getRightOperand());
        } else if (where != null) {
            criteria.add(where);
        }
    }

    /** True when the service applies the WHERE part. */
    protected abstract boolean checkRow(Expression expr, TableNode table);

    /** True when, with the whole WHERE applied by the service, the row limit may stop the paging. */
    protected abstract boolean isRowAllowed(Expression where);

    /** Called once every WHERE part is decided. */
    protected abstract void completeQuery(SelectQuery query);

    /** A FilterScore when the service applies the comparison on that field, or null to leave it to checkRow. */
    protected abstract Object checkFieldAccess(ComparisonExpression comparison, TableRef table, String fieldName)
            throws ConcurException;

    /** The driver evaluates the node; the WHERE is then only partly applied by the service. */
    protected void markNode(Object node, NodeState state) {
        nodeMap.put(node, state);
        // Any single part left to the driver makes the whole WHERE partial, whatever support was
        // set before.
        support = SupportLevel.Partial;
    }

    protected void setSupport(SupportLevel support) {
        this.support = support;
    }

    protected Map<Object, Object> getNodeMap() {
        return nodeMap;
    }
}
