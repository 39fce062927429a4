package CylaLio;

/** The value of an EXEC argument: a constant, or a variable (a ? or @name parameter). */
public class ArgumentValue {
    private final Expression expression;

    public ArgumentValue(Expression expression) {
        this.expression = expression;
    }

    public Expression getExpression() {
        return expression;
    }

    public boolean isVariable() {
        // Only a bare ? or @name reference counts as a variable, not an expression that merely
        // contains one.
        return expression instanceof ParameterReference;
    }

    /** A value that needs no row and no parameter. */
    public boolean isConstant() {
        return !isVariable() && ExpressionUtil.canEvaluate(expression, false);
    }
}
