/*
 * Holds a function call's name and arguments. isAggregate decides how the call is treated.
 * evaluateValueWith fetches the values of the group in scope from the current RowScope and folds
 * them into COUNT, SUM, AVG, MIN or MAX. clone copies the argument list deeply, and toString
 * prints the call back, showing an aggregate without arguments as name(*).
 */
package CylaLio;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;

/**
 * A function call: name(arg, ...); the table function ExecSp, an aggregate (COUNT(*), COUNT, SUM, AVG, MIN, MAX
 * over the rows of the group in scope), or a scalar function (not supported).
 */
public class FunctionValue extends NamedExpression {
    private static final String[] AGGREGATES = {"COUNT", "SUM", "AVG", "MIN", "MAX"};
    private NodeList<Expression> arguments;

    public FunctionValue(String name, NodeList<Expression> arguments) {
        super(name);
        this.arguments = arguments;
    }

    @Override
    public NodeList<Expression> getParameters() {
        return arguments;
    }

    public NodeList<Expression> getArguments() {
        return arguments;
    }

    public boolean isAggregate() {
        return PlatformUtil.containsValue(AGGREGATES, name, true);
    }

    @Override
    public boolean hasAggregates(boolean visited) {
        // A call counts as having aggregates when it is one itself or when any argument contains
        // one.
        return isAggregate() || super.hasAggregates(visited);
    }

    @Override
    protected Expression[] children() {
        return arguments.toArray(new Expression[0]);
    }

    /**
     * An aggregate's value over the rows of the group in scope; nulls are skipped, COUNT(*) counts every row.
     * No scalar function is named by the driver, so none is computed: each call is an error.
     */
    @Override
    public TypedValue evaluateValueWith(boolean caseSensitive) {
        // Rejected: a non-aggregate, an aggregate with more than one argument, and any aggregate
        // other than COUNT with no argument. SUM() fails, while COUNT() is taken as COUNT(*).
        if (!isAggregate() || arguments.size() > 1 || (arguments.isEmpty() && !name.equalsIgnoreCase("COUNT"))) {
            throw new IllegalStateException(SqlErrors.create(ErrorCategory.SQL, "The function {0} is not supported.", name));
        }
        RowScope scope = ExpressionUtil.currentScope();
        List<TypedValue> values;
        try {
            // Without a RowScope no rows are being read, so there is no group to aggregate.
            if (scope == null) {
                throw SqlErrors.create(ErrorCategory.SQL, "The function {0} can only be evaluated over rows.", name);
            }
            // null stands for the argument-less COUNT(*); otherwise the scope evaluates the
            // argument for each row of the group.
            values = scope.getGroupValues(arguments.isEmpty() ? null : arguments.get(0));
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Names are compared upper-cased, so sum(x) is handled like SUM(x).
        String n = name.toUpperCase();
        TypedValue result = TypedValue.nullValue();
        BigDecimal sum = BigDecimal.ZERO;
        int count = 0;
        for (TypedValue v : values) {
            // Nulls are neither counted nor summed. For the values 2, null and 4, COUNT is 2, SUM
            // is 6 and AVG is 3.
            if (v.isNull()) {
                continue;
            }
            count++;
            if (n.equals("MIN") || n.equals("MAX")) {
                // The first non-null value starts the result, and a later one replaces it only
                // when strictly smaller (MIN) or larger (MAX), so among equal values the first one
                // is kept.
                int c = result.isNull() ? 0 : TypedValue.compare(v, result, caseSensitive);
                if (result.isNull() || (n.equals("MIN") ? c < 0 : c > 0)) {
                    result = v;
                }
            } else if (!n.equals("COUNT")) {
                // SUM and AVG fail on any value that has no decimal form, such as the text 'abc'.
                if (v.asDecimal() == null) {
                    throw new IllegalStateException(SqlErrors.create(ErrorCategory.SQL, "{0} needs numbers, not '{1}'.", name, v.toString()));
                }
                sum = sum.add(v.asDecimal());
            }
        }
        if (n.equals("COUNT")) {
            return new TypedValue(ValueType.INTEGER, Integer.valueOf(count));
        }
        if (n.equals("SUM") || n.equals("AVG")) {
            // With no non-null values, SUM and AVG give null while COUNT gives 0. AVG divides to
            // 16 significant digits, so 10 over 3 rows is 3.333333333333333.
            return count == 0 ? TypedValue.nullValue()
                    : new TypedValue(ValueType.DECIMAL, n.equals("SUM") ? sum : sum.divide(BigDecimal.valueOf(count), MathContext.DECIMAL64));
        }
        // MIN or MAX, or null when the group had no non-null value.
        return result;
    }

    @Override
    public Object clone() {
        FunctionValue c = (FunctionValue) super.clone();
        // super.clone copies the field by reference, so the argument list is deep-copied to keep
        // the clone independent.
        c.arguments = arguments.deepCopy();
        return c;
    }

    @Override
    public String toString() {
        // An aggregate without arguments prints as COUNT(*): '(*' here, and the closing ')' below.
        StringBuilder sb = new StringBuilder(name).append(arguments.isEmpty() && isAggregate() ? "(*" : "(");
        for (int i = 0; i < arguments.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(arguments.get(i));
        }
        return sb.append(")").toString();
    }
}
