package CylaLio;

/** Links each column of the select list to the table it reads from: the one its qualifier names, else the FROM table. */
public class TableColumnResolver {

    public void resolve(SqlStatement statement) throws Exception {
        SelectQuery query = statement.getQuery();
        if (query == null) {
            return;
        }
        for (SelectColumn c : query.getColumns()) {
            // Only plain column references get a source; computed items are left unset.
            if (!(c.getExpression() instanceof ColumnRef)) {
                continue;
            }
            String qualifier = ((ColumnRef) c.getExpression()).getTableName();
            for (TableRef t : query.getTables()) {
                // An unqualified column takes the first FROM table; a qualifier matches alias or
                // name ignoring case. No match leaves the source unset.
                if (qualifier == null || qualifier.equalsIgnoreCase(t.getReferenceName()) || qualifier.equalsIgnoreCase(t.getName())) {
                    c.setSource(t);
                    break;
                }
            }
        }
    }
}
