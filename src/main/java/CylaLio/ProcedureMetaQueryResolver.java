package CylaLio;

/**
 * Rewrites a meta query as a procedure call (procedure mode): SELECT ... FROM name WHERE a = x AND
 * b = y becomes EXEC [name] @a = x, @b = y. Other conditions can't be passed to a procedure.
 */
class ProcedureMetaQueryResolver implements StringResolver {

    /** The session gives the rewrite nothing: the procedure is the one the query names. */
    ProcedureMetaQueryResolver(ConnectionSettings session) {
    }

    @Override
    public String resolve(String query) {
        try {
            SelectQuery select = SqlStatement.parse(query).getQuery();
            if (select == null || select.getTable() == null || select.hasJoins()) {
                throw SqlErrors.create(ErrorCategory.STMT, "The '{0}' is invalid meta query.", query);
            }
            StringBuilder call = new StringBuilder("EXEC ").append(select.getTable().getQualifiedName());
            addArguments(select.getWhere(), call, query);
            return call.toString();
        } catch (ConcurException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void addArguments(Expression condition, StringBuilder call, String query) throws ConcurException {
        if (condition == null) {
            return;
        }
        if (condition instanceof LogicalCondition && ((LogicalCondition) condition).getLogicalOperator() == LogicalOperator.And) {
            addArguments(((LogicalCondition) condition).getLeftOperand(), call, query);
            addArguments(((LogicalCondition) condition).getRightOperand(), call, query);
        } else if (condition instanceof Comparison && ((Comparison) condition).getOperator() == Operator.EQUAL
                && ((Comparison) condition).getLeft() instanceof ColumnRef) {
            Comparison c = (Comparison) condition;
            call.append(call.indexOf("@") < 0 ? " @" : ", @").append(c.getColumnName()).append(" = ").append(c.getRight());
        } else {
            throw SqlErrors.create(ErrorCategory.STMT, "The condition {0} of the meta query {1} can't be passed to a procedure.",
                    String.valueOf(condition), query);
        }
    }
}
