/*
 * NodeVisitor pass that records whether a statement uses tables or columns that ExpressionUtil
 * treats as special. The flags only ever turn on, so reusing an instance carries earlier findings
 * forward.
 */
package CylaLio;

class SimpleQueryChecker extends NodeVisitor {
    private boolean foundSpecialTable = false;

    private boolean foundSpecialColumn = false;

    // True when neither a special table nor a special column was seen.
    public boolean isPlain() {
        return !this.foundSpecialTable && !this.foundSpecialColumn;
    }

    @Override
    protected TableRef visitTable(TableRef tableRef) throws Exception {
        // Derived and joined table refs are not name-checked and are left to the base visitor.
        if (tableRef == null || tableRef.isDerived() || tableRef.isJoined()) {
            return super.visitTable(tableRef);
        }
        String tableName = tableRef.getName();
        if (ExpressionUtil.isSpecialTableName(tableName) || ExpressionUtil.isSpecialTableReference(tableName)) {
            this.foundSpecialTable = true;
            // Returning without calling the base visitor stops descent into this reference.
            return tableRef;
        }
        return super.visitTable(tableRef);
    }

    @Override
    protected ColumnNode visitColumn(ColumnNode node) throws Exception {
        // Only NamedExpression nodes can count as special columns; all others go to the base
        // visitor.
        if (!(node instanceof NamedExpression) || !ExpressionUtil.isSpecialColumnName(((NamedExpression) node).getName())) {
            return super.visitColumn(node);
        }
        this.foundSpecialColumn = true;
        return node;
    }
}
