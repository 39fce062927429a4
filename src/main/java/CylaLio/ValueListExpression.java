/*
 * Represents a parenthesised list of expressions. evaluateValues returns each item's value in list
 * order, while evaluateValueWith lets a one-item list stand for a plain value and rejects any
 * other size. clone gives the copy its own list taken from deepCopy rather than sharing the
 * original's.
 */
package CylaLio;

import java.util.ArrayList;
import java.util.List;

/** The parenthesised value list of IN (a, b, c). */
public class ValueListExpression extends Expression {
    private NodeList<Expression> values;

    public ValueListExpression(NodeList<Expression> values) {
        this.values = values;
    }

    @Override
    protected Expression[] children() {
        return values.toArray(new Expression[0]);
    }

    public List<TypedValue> evaluateValues(boolean caseSensitive) {
        List<TypedValue> result = new ArrayList<TypedValue>();
        for (Expression e : values) {
            result.add(e.evaluateValueWith(caseSensitive));
        }
        return result;
    }

    /** A one-item list is that item's value. */
    @Override
    public TypedValue evaluateValueWith(boolean caseSensitive) {
        if (values.size() != 1) {
            // The SQL error is wrapped in an unchecked IllegalStateException; an empty list also
            // fails here.
            throw new IllegalStateException(SqlErrors.create(ErrorCategory.SQL, "A list of values is used where one value is expected."));
        }
        return values.get(0).evaluateValueWith(caseSensitive);
    }

    @Override
    public Object clone() {
        ValueListExpression c = (ValueListExpression) super.clone();
        // The clone takes values.deepCopy() in place of the original's list.
        c.values = values.deepCopy();
        return c;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < values.size(); i++) {
            // Items are separated by ", " inside the parentheses, so a two-item list prints as (a,
            // b).
            sb.append(i > 0 ? ", " : "").append(values.get(i));
        }
        return sb.append(")").toString();
    }
}
