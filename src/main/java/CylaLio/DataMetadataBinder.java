package CylaLio;

import java.util.Hashtable;
import java.util.function.Predicate;

/**
 * Binds the columns of its tables to a statement: every table it reads must have metadata (else
 * it is not a table of the connection), and every column it names must be one of its table's.
 * checkColumns is also the check a projection makes against the rows of its source.
 */
public class DataMetadataBinder {
    private final Hashtable<String, ColumnMetadataSource> metadata;

    public DataMetadataBinder(ConnectionSettings context, Hashtable<String, ColumnMetadataSource> metadata) {
        this.metadata = metadata;
    }

    public void apply(SqlStatement statement) throws Exception {
        final SelectQuery query = statement.getQuery();
        // Derived tables and table functions have no metadata of their own, so nothing is bound or
        // checked.
        if (query == null || query.getTable() == null || query.getTable().isDerived() || query.getTable().isTableFunction()) {
            return;
        }
        for (TableRef table : query.getTables()) {
            // The metadata is looked up by getTable(), while the error message shows getName().
            ColumnMetadataSource columns = metadata.get(table.getTable());
            if (columns == null) {
                throw SqlErrors.create(ErrorCategory.SQL, "The table or view '{0}' was not found.", table.getName());
            }
            table.setMetadata(columns);
        }
        // A column is accepted when any table of the query has it.
        checkColumns(query, name -> query.getTables().stream().anyMatch(t -> t.getMetadata().findColumn(name) != null));
    }

    /**
     * Checks every column the query names (select list, WHERE, ORDER BY; a subquery is checked when
     * it runs): a table qualifier must be one of the query's tables or aliases, and hasColumn must know the name.
     */
    static void checkColumns(SelectQuery query, final Predicate<String> hasColumn) throws Exception {
        final String tableName = query.getTable() == null ? null : query.getTable().getName();
        final NodeList<TableRef> tables = query.getTables();
        new StatementVisitor() {
            @Override
            protected ColumnNode visitColumn(ColumnNode node) throws Exception {
                ColumnRef c = (ColumnRef) node;
                String t = c.getTableName();
                // A qualifier matches a table's name or alias, ignoring case, and the first match
                // wins.
                TableRef named = t == null ? null
                        : tables.stream().filter(r -> t.equalsIgnoreCase(r.getName()) || t.equalsIgnoreCase(r.getAlias())).findFirst().orElse(null);
                if (t != null && named == null) {
                    throw SqlErrors.create(ErrorCategory.SQL, "The table or alias '{0}' of the column '{1}' is not in the FROM clause.", t, c.getName());
                }
                // Even a qualified column is tested with hasColumn, which at apply looks across
                // all of the query's tables, not only the one named.
                if (!hasColumn.test(c.getName())) {
                    // The message names the qualifier's table, else the query's first table, else
                    // "the query".
                    throw SqlErrors.create(ErrorCategory.SQL, "The column '{0}' was not found in '{1}'.", c.getName(),
                            named != null ? named.getName() : tableName == null ? "the query" : tableName);
                }
                return node;
            }

            @Override
            protected TableRef visitTableRef(TableRef table) {
                return table;
            }

            @Override
            public void visit(EmptyCondition condition) {
                // a subquery's columns are checked when it runs, against its own table
            }
        }.visitQuery(query);
    }
}
