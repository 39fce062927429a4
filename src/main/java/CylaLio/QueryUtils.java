package CylaLio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the filter builder: value binding, URL placeholders and operator checks. */
public class QueryUtils {

    /** The binding with the literal's value as text. */
    public static ColumnBinding bindLiteral(LiteralElement literal, ColumnBinding binding) {
        binding.value = literal.getValue().asString(null);
        return binding;
    }

    /** The binding with the function's value (evaluated here) as text. */
    public static ColumnBinding bindFunction(FunctionValue function, ColumnBinding binding) {
        binding.value = function.evaluateValue().asString(null);
        return binding;
    }

    public static Object operationName(Operation op) {
        return op.name();
    }

    /**
     * Fills the {placeholders} of one of the paths from the "=" filters whose column (or name) is the
     * placeholder's name, ignoring case. With pickBest the path filled from the most filters is taken,
     * otherwise the first that can be filled. Values are URL-encoded when encode is set; the filters used are
     * removed from the list when consume is set. A path no filter can fill is an error naming what is missing.
     */
    public static String buildPath(ArrayList<PendingFilter> filters, String[] paths, boolean encode, boolean consume,
                                   boolean pickBest) throws ConcurException {
        String best = null;
        List<PendingFilter> bestUsed = null;
        String missing = null;
        for (String path : paths) {
            // Empty paths are skipped; when every path is empty, missing stays null and the "no
            // URL" error is raised.
            if (PlatformUtil.isEmpty(path)) {
                continue;
            }
            String filled = path.trim();
            List<PendingFilter> used = new ArrayList<PendingFilter>();
            int open;
            while ((open = filled.indexOf('{')) >= 0) {
                // Each { must have a } after it.
                int close = filled.indexOf('}', open);
                String name = filled.substring(open + 1, close);
                // The first "=" filter that matches fills the placeholder; one filter may fill
                // several placeholders.
                PendingFilter filter = find(filters, name);
                if (filter == null) {
                    // Only the first unfilled placeholder met, across all paths, names what is
                    // missing.
                    if (missing == null) {
                        missing = name;
                    }
                    break;
                }
                // The search restarts from the start of the path, so an unencoded value containing
                // { is read as another placeholder.
                filled = filled.substring(0, open) + (encode ? Util.urlEncodeStrict(filter.value) : filter.value)
                        + filled.substring(close + 1);
                used.add(filter);
            }
            // A path with a placeholder left unfilled is not a candidate.
            if (filled.indexOf('{') >= 0) {
                continue;
            }
            // Paths "/reports" and "/reports/{id}" with id = 5: pickBest gives "/reports/5" (one
            // filter beats none), otherwise "/reports". Ties keep the earlier path.
            if (best == null || used.size() > bestUsed.size()) {
                best = filled;
                bestUsed = used;
                if (!pickBest) {
                    break;
                }
            }
        }
        // The error names the missing placeholder when there is one; the code is passed as is.
        if (best == null) {
            throw QueryErrors.create(0x6_0004, ErrorCategory.SQL, missing == null
                    ? "The table has no URL to request." : "The WHERE clause must give a value for {0} (for example {0} = 'value').",
                    missing);
        }
        if (consume) {
            // Only the filters that filled the chosen path are removed; the rest stay for the
            // query.
            filters.removeAll(bestUsed);
        }
        return best;
    }

    private static PendingFilter find(ArrayList<PendingFilter> filters, String name) {
        for (PendingFilter f : filters) {
            // The column name or the parameter name may match, ignoring case.
            if ("=".equals(f.separator) && (name.equalsIgnoreCase(f.columnName) || name.equalsIgnoreCase(f.name))) {
                return f;
            }
        }
        return null;
    }

    /** The value type of a java.sql.Types code. */
    public static ValueType toValueType(int sqlType) {
        switch (sqlType) {
            case Types.BOOLEAN:
            case Types.BIT:
                return ValueType.BOOLEAN;
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
                return ValueType.INTEGER;
            case Types.BIGINT:
                return ValueType.LONG;
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                return ValueType.DOUBLE;
            case Types.DECIMAL:
            case Types.NUMERIC:
                return ValueType.DECIMAL;
            case Types.DATE:
                return ValueType.DATE;
            case Types.TIME:
                return ValueType.TIME;
            case Types.TIMESTAMP:
                return ValueType.DATETIME;
            // CHAR, VARCHAR and any other unlisted code become STRING.
            default:
                return ValueType.STRING;
        }
    }

    /** The value an AND-ed "column = literal" of the expression gives the column, or null. */
    public static String findValue(Expression expr, String column) {
        if (expr instanceof LogicalCondition) {
            LogicalCondition c = (LogicalCondition) expr;
            // An OR stops the search in that branch: in "a = 1 OR b = 2", neither side is sure to
            // hold, so a gets null.
            if (c.getLogicalOperator() != LogicalOperator.And) {
                return null;
            }
            String v = findValue(c.getLeftOperand(), column);
            // The left side is searched first; the first value found wins.
            return v != null ? v : findValue(c.getRightOperand(), column);
        }
        if (expr instanceof Comparison) {
            Comparison c = (Comparison) expr;
            // Only "column = literal", with the column on the left, counts: "1 = a" is not found.
            // The column name ignores case.
            if (c.getOperator() == Operator.EQUAL && c.getLeft() instanceof ColumnRef
                    && ((ColumnRef) c.getLeft()).getName().equalsIgnoreCase(column) && c.getRight() instanceof LiteralElement) {
                return ((LiteralElement) c.getRight()).getValue().asString(null);
            }
        }
        return null;
    }

    /** Whether the operator is in the comma-separated list of operator texts ("=", "!=" or "<>", ">", ...). */
    public static boolean isOperatorSupported(String supportedOperators, Operator operator) {
        // Each entry is trimmed, so "=, >" lists both operators.
        for (String op : PlatformUtil.split(supportedOperators, ",")) {
            if (Operator.fromText(op.trim()) == operator) {
                return true;
            }
        }
        return false;
    }
}
