package CylaLio;

/** An expression naming a column (a column reference, or a column assignment). */
public interface ColumnExpression {
    /**
     * For an assignment, the name of the column being set.
     */
    String getName();
}
