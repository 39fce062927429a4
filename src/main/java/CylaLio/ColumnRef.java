/*
 * Reads its value from the row scope that ExpressionUtil reports as current at evaluation time,
 * looking the column up by table and name. canEvaluate checks that a scope exists and has the
 * column. evaluateValueWith throws when there is no scope. A null table name leaves the column
 * unqualified.
 */
package CylaLio;

/** A column of the row in scope, by name, optionally qualified by a table name or alias. */
public class ColumnRef extends NamedExpression implements ColumnNode {
    private String tableName;

    public ColumnRef(String tableName, String name) {
        super(name);
        this.tableName = tableName;
    }

    /** The table name or alias that qualifies the column, or null. */
    public String getTableName() {
        return tableName;
    }

    void setTableName(String tableName) {
        this.tableName = tableName;
    }

    void setName(String name) {
        this.name = name;
    }

    @Override
    public NodeList<Expression> getParameters() {
        // A column has no sub-expressions; a new empty list is returned on each call.
        return new NodeList<Expression>();
    }

    @Override
    public boolean canEvaluate(boolean caseSensitive) {
        RowScope scope = ExpressionUtil.currentScope();
        return scope != null && scope.hasColumn(tableName, name);
    }

    @Override
    public TypedValue evaluateValueWith(boolean caseSensitive) {
        RowScope scope = ExpressionUtil.currentScope();
        if (scope == null) {
            // The SQL error is carried as the cause of an IllegalStateException.
            throw new IllegalStateException(SqlErrors.create(ErrorCategory.SQL, "The column '{0}' has no value here.", name));
        }
        return scope.getColumnValue(tableName, name);
    }

    @Override
    public void accept(StatementVisitor visitor) throws Exception {
        visitor.visitColumn(this);
    }

    @Override
    public String toString() {
        // For example, table "A" and name "Id" give "[A].[Id]", and a null table gives "[Id]".
        return (tableName == null ? "" : "[" + tableName + "].") + "[" + name + "]";
    }
}
