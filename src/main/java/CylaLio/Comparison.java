/*
 * Evaluates a comparison with SQL's three-valued logic, in which an unknown result is a null
 * value. The left operand is evaluated first. IS [NOT] NULL needs no right value, and [NOT] IN
 * reads its right side as a list or subquery, so both return before the right operand is
 * evaluated. The other operators give null when either side is null. LIKE becomes an anchored
 * regular expression, and the ordering operators use the sign of TypedValue.compare.
 */
package CylaLio;

import java.util.List;
import java.util.regex.Pattern;

/** left operator right: =, <>, <, <=, >, >=, [NOT] LIKE, [NOT] IN (list or subquery), IS [NOT] NULL. */
public class Comparison extends BooleanExpression implements ComparisonExpression {
    protected Expression left;
    protected Operator operator;
    protected String operatorText;
    protected Expression right;

    public Comparison(Expression left, Operator operator, String operatorText, Expression right) {
        this.left = left;
        this.operator = operator;
        this.operatorText = operatorText;
        this.right = right;
    }

    @Override
    public Expression getLeft() {
        return left;
    }

    @Override
    public Expression getRight() {
        return right;
    }

    @Override
    public Operator getOperator() {
        return operator;
    }

    /** The operator as written in the statement. */
    public String getOperatorText() {
        return operatorText;
    }

    /** The name of the column on the left, or the left operand's text. */
    public String getColumnName() {
        return left instanceof ColumnRef ? ((ColumnRef) left).getName() : String.valueOf(left);
    }

    @Override
    protected Expression[] children() {
        return new Expression[] {left, right};
    }

    @Override
    public TypedValue evaluateValueWith(boolean caseSensitive) {
        TypedValue l = left.evaluateValueWith(caseSensitive);
        // These operators must not go through the plain right-operand evaluation below.
        switch (operator) {
            case IS_NULL:
                return truth(l.isNull());
            case IS_NOT_NULL:
                return truth(!l.isNull());
            case IN:
            case NOT_IN:
                return truth(in(l, caseSensitive, operator == Operator.NOT_IN));
            default:
                break;
        }
        TypedValue r = right.evaluateValueWith(caseSensitive);
        // Any null operand makes the comparison unknown, so NULL = NULL gives a null value, not
        // true.
        if (l.isNull() || r.isNull()) {
            return TypedValue.nullValue();
        }
        if (operator == Operator.LIKE || operator == Operator.NOT_LIKE) {
            boolean m = like(l.asString(""), r.asString(""), caseSensitive);
            return truth(operator == Operator.LIKE ? m : !m);
        }
        // Only the sign of c counts: negative means left sorts before right.
        int c = TypedValue.compare(l, r, caseSensitive);
        switch (operator) {
            case EQUAL:
                return truth(c == 0);
            case NOT_EQUAL:
                return truth(c != 0);
            case BIGGER:
                return truth(c > 0);
            case BIGGER_EQUAL:
                return truth(c >= 0);
            case SMALLER:
                return truth(c < 0);
            default:
                // The remaining operator is treated as <=.
                return truth(c <= 0);
        }
    }

    /**
     * Returns null for unknown: a null left value, or no match in a list that held a null. For
     * example, 1 IN (2, NULL) gives null, 1 IN (1, NULL) gives true, and 1 NOT IN (2) gives true.
     */
    private Boolean in(TypedValue l, boolean caseSensitive, boolean negate) {
        if (l.isNull()) {
            return null;
        }
        List<TypedValue> values;
        // Any right operand other than a subquery is cast to ValueListExpression.
        if (right instanceof SubqueryExpression) {
            values = ExpressionUtil.subqueryValues(((SubqueryExpression) right).getCondition());
        } else {
            values = ((ValueListExpression) right).evaluateValues(caseSensitive);
        }
        boolean sawNull = false;
        for (TypedValue v : values) {
            if (v.isNull()) {
                sawNull = true;
            } else if (TypedValue.compare(l, v, caseSensitive) == 0) {
                // A match decides at once, even after a null was seen.
                return !negate;
            }
        }
        return sawNull ? null : negate;
    }

    /** SQL LIKE: % is any run of characters, _ is one character. */
    static boolean like(String value, String pattern, boolean caseSensitive) {
        // Each ordinary character is quoted on its own, so regex characters such as '.' or '*'
        // match literally, and there is no escape character. For example, "a_c%" becomes quoted a,
        // '.', quoted c, ".*", which matches "abcde".
        StringBuilder re = new StringBuilder();
        for (char ch : pattern.toCharArray()) {
            if (ch == '%') {
                re.append(".*");
            } else if (ch == '_') {
                re.append('.');
            } else {
                re.append(Pattern.quote(String.valueOf(ch)));
            }
        }
        // DOTALL lets % and _ match line breaks too, UNICODE_CASE extends case-insensitive
        // matching beyond ASCII, and matches() requires the whole value to fit the pattern.
        int flags = Pattern.DOTALL | (caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        return Pattern.compile(re.toString(), flags).matcher(value).matches();
    }

    @Override
    public Object clone() {
        Comparison c = (Comparison) super.clone();
        // super.clone is shallow, so both operands are copied to keep changes to the clone out of
        // the original.
        c.left = copy(left);
        c.right = copy(right);
        return c;
    }

    @Override
    public String toString() {
        if (operator == Operator.IS_NULL || operator == Operator.IS_NOT_NULL) {
            // IS [NOT] NULL has no right operand and prints its operator's symbol; the others
            // print the operator as written.
            return left + " " + operator.getSymbol();
        }
        return left + " " + operatorText + " " + right;
    }
}
