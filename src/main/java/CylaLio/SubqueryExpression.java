package CylaLio;

/** A subquery used as an expression (EmptyCondition). */
public interface SubqueryExpression {
    /**
     * The nested query; StatementVisitor walks it as a query of its own.
     */
    SelectQuery getCondition();
}
