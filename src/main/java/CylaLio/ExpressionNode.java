package CylaLio;

import java.util.List;

/**
 * An expression node that holds a subquery (EmptyCondition). As a value it is the first column of
 * the subquery's first row; IN uses all of its rows.
 */
public abstract class ExpressionNode extends Expression implements SubqueryExpression {

    public abstract void accept(ExpressionVisitor visitor) throws Exception;

    public abstract boolean isConstant();

    public abstract boolean hasAggregates(boolean visited);

    public abstract ValueType getType();

    public abstract ValueType resolveType(boolean matching);

    @Override
    public boolean canEvaluate(boolean caseSensitive) {
        // A subquery needs a row in scope; without one, subqueryValues throws.
        return ExpressionUtil.currentScope() != null;
    }

    @Override
    public TypedValue evaluateValueWith(boolean caseSensitive) {
        List<TypedValue> values = ExpressionUtil.subqueryValues(getCondition());
        // No rows give NULL; further rows and columns are ignored.
        return values.isEmpty() ? TypedValue.nullValue() : values.get(0);
    }

    @Override
    public void accept(StatementVisitor visitor) throws Exception {
        // The visitor must also implement ExpressionVisitor, or this cast throws
        // ClassCastException.
        accept((ExpressionVisitor) visitor);
    }

    @Override
    public String toString() {
        return "(" + getCondition() + ")";
    }
}
