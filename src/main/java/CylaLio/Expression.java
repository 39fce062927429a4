package CylaLio;

/**
 * A node of a SQL expression. Values are computed by evaluateValueWith; column references take
 * their values from the row that ExpressionUtil has in scope, so an expression without one in
 * scope can be evaluated only when it is constant.
 */
public abstract class Expression implements Cloneable {
    protected Token token;

    public Token getToken() {
        return token;
    }

    public boolean hasToken() {
        return token != null;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    /** The operands of this node. */
    protected Expression[] children() {
        // Leaf nodes have no operands. Nodes with operands override this so that canEvaluate,
        // hasAggregates and accept reach them.
        return new Expression[0];
    }

    /** True when every operand can be evaluated now (constants, or columns of the row in scope). */
    public boolean canEvaluate(boolean caseSensitive) {
        // Null operands, which are absent optional parts, are skipped rather than failing.
        for (Expression e : children()) {
            if (e != null && !e.canEvaluate(caseSensitive)) {
                return false;
            }
        }
        return true;
    }

    public abstract TypedValue evaluateValueWith(boolean caseSensitive);

    /** True when an aggregate function (COUNT, SUM, AVG, MIN, MAX) is in the expression, outside its subqueries. */
    public boolean hasAggregates(boolean visited) {
        for (Expression e : children()) {
            if (e != null && e.hasAggregates(visited)) {
                return true;
            }
        }
        return false;
    }

    public TypedValue evaluateValue() {
        // Evaluation is case-insensitive unless a caller asks otherwise.
        return evaluateValueWith(false);
    }

    /** Visits the operands; column references call the visitor's visitColumn. */
    public void accept(StatementVisitor visitor) throws Exception {
        for (Expression e : children()) {
            if (e != null) {
                e.accept(visitor);
            }
        }
    }

    @Override
    public Object clone() {
        try {
            // This is a shallow copy: operands are shared, so nodes that hold operands copy them
            // in their own clone.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    static Expression copy(Expression e) {
        // A null operand copies as null, so optional parts need no check.
        return e == null ? null : (Expression) e.clone();
    }

    // The filter builder reads the value of a comparison's right side.
    /** The node's value: a literal's own value, or the expression evaluated. */
    public TypedValue getValue() {
        return evaluateValue();
    }
}
