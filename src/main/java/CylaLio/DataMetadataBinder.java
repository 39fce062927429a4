package CylaLio;

import java.util.Hashtable;

/**
 * Binds the columns of its tables to a statement: every table it reads must have metadata (else
 * it is not a table of the connection), and every column it names must be one of its table's
 * (unless the FlexibleSchema option is on).
 */
public class DataMetadataBinder {
    private final ConnectionSettings context;
    private final Hashtable<String, ColumnMetadataSource> metadata;

    public DataMetadataBinder(ConnectionSettings context, Hashtable<String, ColumnMetadataSource> metadata) {
        this.context = context;
        this.metadata = metadata;
    }

    public void apply(SqlStatement statement) throws Exception {
        final SelectQuery query = statement.getQuery();
        if (query == null || query.getTable() == null || query.getTable().isDerived() || query.getTable().isTableFunction()) {
            return;
        }
        final TableRef table = query.getTable();
        final ColumnMetadataSource columns = metadata.get(table.getTable());
        if (columns == null) {
            throw SqlErrors.create(ErrorCategory.SQL, "The table or view '{0}' was not found.", table.getName());
        }
        table.setMetadata(columns);
        if (context.isEnabled(ConnectionOption.FlexibleSchema, false)) {
            return;
        }
        StatementVisitor checker = new StatementVisitor() {
            @Override
            protected ColumnNode visitColumn(ColumnNode node) throws Exception {
                if (columns.findColumn(node.getName()) == null) {
                    throw SqlErrors.create(ErrorCategory.SQL, "The column '{0}' was not found in '{1}'.", node.getName(), table.getName());
                }
                return node;
            }

            @Override
            public void visit(EmptyCondition condition) {
                // a subquery's columns are bound when it runs
            }
        };
        for (SelectColumn c : query.getColumns()) {
            checker.visitExpression(c.getExpression());
        }
        checker.visitExpression(query.getWhere());
        for (OrderItem o : query.getOrderBy()) {
            checker.visitExpression(o.getExpression());
        }
    }
}
