package CylaLio;

import java.sql.Timestamp;
import java.util.List;
import java.util.Locale;

/**
 * Evaluates expressions. Column references read the row in scope (enter/leave); without one only
 * constant expressions can be evaluated. Also names the special tables and columns that the
 * local store answers instead of the service.
 */
public class ExpressionUtil {
    private static final ThreadLocal<RowScope> SCOPE = new ThreadLocal<RowScope>();

    public static boolean canEvaluate(Expression e, boolean caseSensitive) {
        return e == null || e.canEvaluate(caseSensitive);
    }

    /** The value of e; a null expression (no condition) is TRUE. */
    public static TypedValue evaluate(Expression e, boolean caseSensitive) {
        if (e == null) {
            return new TypedValue(ValueType.BOOLEAN, (Object) Boolean.TRUE);
        }
        return e.evaluateValueWith(caseSensitive);
    }

    public static RowScope currentScope() {
        return SCOPE.get();
    }

    /** Puts a row in scope (null: none) and returns the one it replaces, to be given back to leave. */
    public static RowScope enter(RowScope scope) {
        RowScope previous = SCOPE.get();
        if (scope == null) {
            SCOPE.remove();
        } else {
            SCOPE.set(scope);
        }
        return previous;
    }

    public static void leave(RowScope previous) {
        if (previous == null) {
            SCOPE.remove();
        } else {
            SCOPE.set(previous);
        }
    }

    static List<TypedValue> subqueryValues(SelectQuery query) {
        RowScope scope = SCOPE.get();
        if (scope == null) {
            throw new IllegalStateException(SqlErrors.create(ErrorCategory.SQL, "A subquery can only be evaluated while rows are read."));
        }
        try {
            return scope.getSubqueryValues(query);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** UPPER, LOWER, LEN/LENGTH, COALESCE/ISNULL, GETDATE/NOW. */
    static TypedValue callFunction(String name, TypedValue[] args) {
        String fn = name.toUpperCase(Locale.ROOT);
        if ((fn.equals("UPPER") || fn.equals("LOWER")) && args.length == 1) {
            if (args[0].isNull()) {
                return args[0];
            }
            String s = args[0].asString("");
            return new TypedValue(ValueType.STRING, (Object) (fn.equals("UPPER") ? s.toUpperCase() : s.toLowerCase()));
        }
        if ((fn.equals("LEN") || fn.equals("LENGTH")) && args.length == 1) {
            return args[0].isNull() ? args[0] : new TypedValue(ValueType.INTEGER, (Object) Integer.valueOf(args[0].asString("").length()));
        }
        if ((fn.equals("COALESCE") || fn.equals("ISNULL")) && args.length > 0) {
            for (TypedValue v : args) {
                if (!v.isNull()) {
                    return v;
                }
            }
            return TypedValue.nullValue();
        }
        if ((fn.equals("GETDATE") || fn.equals("NOW")) && args.length == 0) {
            return new TypedValue(ValueType.DATETIME, (Object) new Timestamp(System.currentTimeMillis()));
        }
        throw new IllegalStateException(SqlErrors.create(ErrorCategory.SQL, "The function {0} with {1} arguments is not supported.", name, String.valueOf(args.length)));
    }

    /** The driver's system tables: sys_tables, sys_tablecolumns, sys_procedures, ... */
    public static boolean isSpecialTableName(String name) {
        return name != null && name.toLowerCase(Locale.ROOT).startsWith("sys_");
    }

    /** A temporary table of the local store: name#TEMP. */
    public static boolean isSpecialTableReference(String name) {
        return name != null && name.toUpperCase(Locale.ROOT).endsWith("#TEMP");
    }

    /** The column the sync consumers ask for, which no table has (DeleteSyncRowCursor adds it). */
    public static boolean isSpecialColumnName(String name) {
        return "_cdatasync_deleted".equalsIgnoreCase(name);
    }
}
