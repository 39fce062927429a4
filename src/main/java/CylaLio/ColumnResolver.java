/*
 * Resolves one select column. It takes the column's own source table or, failing that, the query's
 * table. It fetches that table's columns only when the table is a plain table and the view
 * provider is a ProcedureAccessor, and it registers the column's label with the matched ColumnMeta
 * or with null.
 */
package CylaLio;

/** Looks up the select columns of a query in the columns of their table, through a view provider. */
public class ColumnResolver {
    private final SelectQuery query;

    public ColumnResolver(ConnectionSettings settings, SelectQuery query) {
        this.query = query;
    }

    public void resolve(SelectColumn column, ViewColumnResolver resolver) throws Exception {
        TableRef table = column.getSource() != null ? column.getSource() : query.getTable();
        ColumnMeta[] columns = null;
        // Derived tables and table functions have no stored columns to fetch; they, or a provider
        // of another kind, leave columns null.
        if (table != null && !table.isDerived() && !table.isTableFunction() && resolver.getViewProvider() instanceof ProcedureAccessor) {
            columns = ((ProcedureAccessor) resolver.getViewProvider()).getColumns(table.getCatalog(), table.getSchema(), table.getName(), null);
        }
        ColumnMeta found = null;
        // Only a bare column reference is matched by name; any other expression registers null.
        // The loop does not stop at a match, so with several case-insensitive matches the last one
        // wins.
        if (columns != null && column.getExpression() instanceof ColumnRef) {
            for (ColumnMeta c : columns) {
                if (c.getName().equalsIgnoreCase(column.getName())) {
                    found = c;
                }
            }
        }
        // The label is registered even when nothing matched, so every select column gets an entry.
        resolver.addColumn(column.getLabel(), found);
    }
}
