package CylaLio;

/** Helpers over statement trees. */
public class StatementUtil {

    /** True when the select column is a column qualified by its table. */
    public static boolean hasTableName(SelectColumn column) {
        // A bare column, or any other expression, gives false.
        return column.getExpression() instanceof ColumnRef && ((ColumnRef) column.getExpression()).getTableName() != null;
    }

    /** Every stored table a query reads, its subqueries' included. */
    public static NodeList<TableRef> collectTables(SelectQuery query) throws Exception {
        final NodeList<TableRef> tables = new NodeList<TableRef>();
        new StatementVisitor() {
            @Override
            protected TableRef visitTableRef(TableRef table) throws Exception {
                // Derived tables and function calls are not collected, but super still descends
                // into them so their inner tables are.
                if (!table.isDerived() && !table.isTableFunction()) {
                    tables.add(table);
                }
                return super.visitTableRef(table);
            }
        }.visitQuery(query);
        return tables;
    }
}
