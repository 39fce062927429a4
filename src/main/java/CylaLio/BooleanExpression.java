/*
 * Common base for truth-valued expressions; evaluation is case-insensitive unless a caller passes
 * true.
 */
package CylaLio;

/** An expression with a truth value (comparisons, AND/OR, NOT). evaluate(caseSensitive) tells whether it can be evaluated. */
public abstract class BooleanExpression extends Expression {

    public boolean isSatisfied() {
        return evaluate(false);
    }

    public boolean evaluate(boolean caseSensitive) {
        return super.canEvaluate(caseSensitive);
    }

    /**
     * Routes through evaluate, so a subclass overriding evaluate also changes canEvaluate.
     */
    @Override
    public boolean canEvaluate(boolean caseSensitive) {
        return evaluate(caseSensitive);
    }

    @Override
    public abstract TypedValue evaluateValueWith(boolean caseSensitive);

    @Override
    public TypedValue evaluateValue() {
        return evaluateValueWith(false);
    }

    @Override
    public void accept(StatementVisitor visitor) throws Exception {
        super.accept(visitor);
    }

    /**
     * A null truth value stays the typed null rather than becoming false.
     */
    static TypedValue truth(Boolean b) {
        return b == null ? TypedValue.nullValue() : new TypedValue(ValueType.BOOLEAN, b);
    }
}
