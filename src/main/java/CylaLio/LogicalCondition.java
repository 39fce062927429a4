/*
 * Evaluates AND and OR over two operand expressions with SQL's three-valued logic,
 * short-circuiting when the left value alone decides the result.
 */
package CylaLio;

/** left AND right, left OR right, with SQL's three-valued logic. */
public class LogicalCondition extends BooleanExpression {
    private Expression left;
    private LogicalOperator operator;
    private Expression right;

    public LogicalCondition(Expression left, LogicalOperator operator, Expression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Expression getLeftOperand() {
        return left;
    }

    public Expression getRightOperand() {
        return right;
    }

    public LogicalOperator getLogicalOperator() {
        return operator;
    }

    @Override
    protected Expression[] children() {
        return new Expression[] {left, right};
    }

    @Override
    public TypedValue evaluateValueWith(boolean caseSensitive) {
        Boolean l = value(left, caseSensitive);
        // FALSE AND anything is FALSE, and TRUE OR anything is TRUE, so the right operand is not
        // evaluated in those cases.
        if (operator == LogicalOperator.And && Boolean.FALSE.equals(l)) {
            return truth(false);
        }
        if (operator == LogicalOperator.Or && Boolean.TRUE.equals(l)) {
            return truth(true);
        }
        Boolean r = value(right, caseSensitive);
        if (operator == LogicalOperator.And) {
            // A FALSE right side decides AND even beside NULL: NULL AND FALSE is FALSE, while NULL
            // AND TRUE is NULL.
            return Boolean.FALSE.equals(r) ? truth(false) : (l == null || r == null ? truth(null) : truth(true));
        }
        // OR mirrors it: NULL OR TRUE is TRUE, while NULL OR FALSE is NULL.
        return Boolean.TRUE.equals(r) ? truth(true) : (l == null || r == null ? truth(null) : truth(false));
    }

    static Boolean value(Expression e, boolean caseSensitive) {
        TypedValue v = e.evaluateValueWith(caseSensitive);
        return v.isNull() ? null : Boolean.valueOf(v.toBoolean(false));
    }

    @Override
    public Object clone() {
        LogicalCondition c = (LogicalCondition) super.clone();
        // super.clone shares the operands, so each is replaced by a copy to keep the clone's tree
        // separate from the original.
        c.left = copy(left);
        c.right = copy(right);
        return c;
    }

    @Override
    public String toString() {
        // The parentheses keep the grouping of nested conditions in the text, as in (a AND (b OR
        // c)).
        return "(" + left + (operator == LogicalOperator.And ? " AND " : " OR ") + right + ")";
    }
}
