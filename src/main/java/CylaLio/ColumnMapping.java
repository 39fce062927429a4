package CylaLio;

import java.util.Hashtable;

/** Maps the columns of the queried tables to the names their cached copies have, and renames them in a statement. */
public class ColumnMapping {
    private final Hashtable<String, String> names = new Hashtable<String, String>();

    private static String key(String table, String column) {
        // Ignores case, catalog and schema: ("Orders", "Id") gives "orders[id]", so same-named
        // tables in different schemas share entries.
        return (table + "[" + column + "]").toLowerCase();
    }

    /** Registers a column of a table; it keeps its name until mapColumn gives another. */
    public void addColumn(String catalog, String schema, String table, String column) {
        // Calling this after mapColumn resets the column to its own name, so mapColumn must come
        // last.
        names.put(key(table, column), column);
    }

    public void mapColumn(String catalog, String schema, String table, String column, String cachedName) {
        names.put(key(table, column), cachedName);
    }

    /** Renames every column reference of the statement to its cached name. */
    public void apply(SqlStatement statement) throws Exception {
        final SelectQuery query = statement.getQuery();
        new StatementVisitor() {
            @Override
            protected ColumnNode visitColumn(ColumnNode node) {
                // Every column node of the statement must be a ColumnRef, or the cast fails.
                ColumnRef c = (ColumnRef) node;
                // Unqualified columns and those qualified by the query's alias belong to the main
                // table; any other qualifier is looked up as a table name.
                String table = query.getTable().getName();
                if (c.getTableName() != null && !c.getTableName().equalsIgnoreCase(query.getTable().getAlias())) {
                    table = c.getTableName();
                }
                String cached = names.get(key(table, c.getName()));
                // Columns never registered keep their name.
                if (cached != null) {
                    c.setName(cached);
                }
                return node;
            }
        }.visitStatement(statement);
    }
}
