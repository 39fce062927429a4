package CylaLio;

import java.util.List;

/** The row whose columns an expression is evaluated against, and the runner of its subqueries. */
public interface RowScope {
    /**
     * Lets an expression find out whether a column resolves in this row before asking for its
     * value.
     */
    boolean hasColumn(String tableName, String columnName);

    TypedValue getColumnValue(String tableName, String columnName);

    /** The first column of every row of the subquery. */
    List<TypedValue> getSubqueryValues(SelectQuery query) throws Exception;

    /** The value of e (null: a non-null value) on each row of the group in scope, for an aggregate. */
    List<TypedValue> getGroupValues(Expression e) throws Exception;
}
