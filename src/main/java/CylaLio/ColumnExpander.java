package CylaLio;

/** Replaces * in the select list by the table's columns (pseudo columns aside, as in SELECT *), when the table's metadata is bound. */
public class ColumnExpander {

    public static SqlStatement expandAsterisk(SqlStatement statement, QueryExecutor command) {
        // The clone is always returned, even when nothing is expanded.
        SqlStatement expanded = (SqlStatement) statement.clone();
        SelectQuery query = expanded.getQuery();
        // Without a query, table or bound metadata the * stays as written.
        if (query == null || query.getTable() == null || query.getTable().getMetadata() == null) {
            return expanded;
        }
        NodeList<SelectColumn> columns = new NodeList<SelectColumn>();
        for (SelectColumn c : query.getColumns()) {
            if (c.isStar()) {
                for (ColumnMeta m : query.getTable().getMetadata().getColumns()) {
                    // A column without the IsPseudoColumn property counts as not pseudo and is
                    // kept.
                    if (!PlatformUtil.toBoolean(m.getProperty("IsPseudoColumn"), false)) {
                        columns.add(new SelectColumn(new ColumnRef(null, m.getName()), null));
                    }
                }
            } else {
                columns.add(c);
            }
        }
        // Order is kept: SELECT a, *, b over columns (x, y) becomes a, x, y, b.
        query.getColumns().clear();
        query.getColumns().addAll(columns);
        return expanded;
    }
}
