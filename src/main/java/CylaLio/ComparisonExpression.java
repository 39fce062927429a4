package CylaLio;

/** A Comparison as the pushdown rules see it. */
public interface ComparisonExpression {
    Operator getOperator();

    Expression getLeft();

    /**
     * For IN and NOT IN this is a value list or a subquery, not a single value.
     */
    Expression getRight();
}
