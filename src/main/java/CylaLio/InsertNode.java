/*
 * Renders an INSERT statement from a target table and a list of column values, pairing each column
 * name with its value in the same order. The table and the values are set after construction.
 */
package CylaLio;

/** INSERT INTO [table] ([column], ...) VALUES (value, ...) from column assignments. */
public class InsertNode implements SqlNode {
    private TableName table;
    private NodeList<ColumnExpression> values = new NodeList<ColumnExpression>();

    public InsertNode(ParserContext context) {
    }

    public void setTable(TableName table) {
        this.table = table;
    }

    public void setValues(NodeList<ColumnExpression> values) {
        this.values = values;
    }

    @Override
    public String toSql() {
        StringBuilder names = new StringBuilder();
        StringBuilder list = new StringBuilder();
        for (ColumnExpression c : values) {
            names.append(names.length() > 0 ? ", " : "").append(TempStore.quote(c.getName()));
            // Each entry must be a ColumnAssignment, or the cast fails; names are quoted by
            // TempStore.quote, while the value is appended as its text, with no quoting added
            // here.
            list.append(list.length() > 0 ? ", " : "").append(((ColumnAssignment) c).getValue());
        }
        return "INSERT INTO " + table.getQualifiedName() + " (" + names + ") VALUES (" + list + ")";
    }
}
