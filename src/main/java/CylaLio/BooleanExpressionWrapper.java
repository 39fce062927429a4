/*
 * Wraps any Expression so it can stand where a BooleanExpression is expected, and hands checks and
 * value computation to ExpressionUtil. isSatisfied and evaluateValue always pass caseSensitive as
 * false. Visitors are forwarded only when the wrapped expression is itself a BooleanExpression,
 * and clone deep-copies the wrapped expression.
 */
package CylaLio;

public final class BooleanExpressionWrapper extends BooleanExpression {

    private final Expression expression;

    public BooleanExpressionWrapper(Expression expression) {
        this.expression = expression;
    }

    @Override
    public boolean isSatisfied() {
        // Reports only whether the wrapped expression can be evaluated, not whether it evaluates
        // to true.
        return evaluate(false);
    }

    @Override
    public boolean evaluate(boolean caseSensitive) {
        return ExpressionUtil.canEvaluate(this.expression, caseSensitive);
    }

    @Override
    public TypedValue evaluateValue() {
        return evaluateValueWith(false);
    }

    // Yields the negated boolean of the wrapped expression, or a null value otherwise.
    @Override
    public TypedValue evaluateValueWith(boolean caseSensitive) {
        if (ExpressionUtil.canEvaluate(this.expression, caseSensitive)) {
            TypedValue result = ExpressionUtil.evaluate(this.expression, caseSensitive);
            if (ValueType.BOOLEAN == result.getType()) {
                boolean flag = false;
                // A failing conversion leaves flag false, so the result becomes TRUE.
                try {
                    flag = result.asBoolean(false);
                } catch (Exception ignored) {
                }
                if (flag) {
                    return new TypedValue(ValueType.BOOLEAN, "FALSE");
                }
                return new TypedValue(ValueType.BOOLEAN, "TRUE");
            }
        }
        // Reached when the expression cannot be evaluated or its result is not of BOOLEAN type.
        return TypedValue.nullValue();
    }

    @Override
    public void accept(StatementVisitor statementVisitor) throws Exception {
        Object inner = this.expression;
        if (inner instanceof BooleanExpression) {
            ((BooleanExpression) inner).accept(statementVisitor);
        }
    }

    public Expression getExpression() {
        return this.expression;
    }

    @Override
    public Object clone() {
        Expression copy = null;
        Expression source = this.expression;
        // A null expression stays null in the copy instead of failing.
        if (source != null) {
            copy = (Expression) source.clone();
        }
        return new BooleanExpressionWrapper(copy);
    }
}
