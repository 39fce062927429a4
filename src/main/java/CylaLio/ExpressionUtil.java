package CylaLio;

import java.util.List;
import java.util.Locale;

/**
 * Evaluates expressions. Column references read the row in scope (enter/leave); without one only
 * constant expressions can be evaluated. Also names the special tables and columns that the
 * local store answers instead of the service.
 */
public class ExpressionUtil {
    /**
     * Each thread has its own row, so statements read on different threads never see each other's
     * rows.
     */
    private static final ThreadLocal<RowScope> SCOPE = new ThreadLocal<RowScope>();

    public static boolean canEvaluate(Expression e, boolean caseSensitive) {
        return e == null || e.canEvaluate(caseSensitive);
    }

    /** The value of e; a null expression (no condition) is TRUE. */
    public static TypedValue evaluate(Expression e, boolean caseSensitive) {
        if (e == null) {
            // A missing WHERE lets every row through.
            return new TypedValue(ValueType.BOOLEAN, Boolean.TRUE);
        }
        return e.evaluateValueWith(caseSensitive);
    }

    public static RowScope currentScope() {
        return SCOPE.get();
    }

    /** Puts a row in scope (null: none) and returns the one it replaces, to be given back to leave. */
    public static RowScope enter(RowScope scope) {
        RowScope previous = SCOPE.get();
        // Null clears the slot rather than storing null.
        if (scope == null) {
            SCOPE.remove();
        } else {
            SCOPE.set(scope);
        }
        // Callers pair the calls: previous = enter(row), then leave(previous) in a finally. That
        // way a subquery gives the outer row back when it ends.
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
            // Wrapped unchecked because evaluateValueWith cannot throw checked exceptions.
            throw new IllegalStateException(SqlErrors.create(ErrorCategory.SQL, "A subquery can only be evaluated while rows are read."));
        }
        try {
            return scope.getSubqueryValues(query);
        } catch (RuntimeException e) {
            // Runtime failures pass through as they are; only checked ones are wrapped.
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The driver's system tables: sys_tables, sys_tablecolumns, sys_procedures, ... */
    public static boolean isSpecialTableName(String name) {
        // Locale.ROOT keeps the case mapping independent of the default locale; "SYS_Tables"
        // matches.
        return name != null && name.toLowerCase(Locale.ROOT).startsWith("sys_");
    }

    /** A temporary table of the local store: name#TEMP. */
    public static boolean isSpecialTableReference(String name) {
        // Example: "Orders#temp" matches, ignoring case.
        return name != null && name.toUpperCase(Locale.ROOT).endsWith("#TEMP");
    }

    /** The column the sync consumers ask for, which no table has (DeleteSyncRowCursor adds it). */
    public static boolean isSpecialColumnName(String name) {
        // Matched ignoring case; a null name never matches.
        return "_cdatasync_deleted".equalsIgnoreCase(name);
    }
}
