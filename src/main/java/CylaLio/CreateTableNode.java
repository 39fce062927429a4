package CylaLio;

/** CREATE TABLE [table] (column definitions), built rather than parsed (a CreateTableStatement). */
public class CreateTableNode extends CreateTableStatement implements SqlNode {

    public CreateTableNode(ParserContext context) {
        super(context);
    }

    public void setTable(TableName table) {
        targetTable = table;
        // Both fields are set, so toSql and code reading tableName agree on the table.
        tableName = table.getName();
    }

    public void setColumns(NodeList<ColumnDef> columns) {
        // Copied into a ColumnList, the type the other setColumns overload takes.
        ColumnList<ColumnDef> list = new ColumnList<ColumnDef>();
        list.addAll(columns);
        setColumns(list);
    }

    @Override
    public String toSql() {
        return createTable(targetTable.getQualifiedName(), getColumns());
    }

    /** CREATE TABLE name (definition, ...): the text every CREATE TABLE of the driver is written with. */
    static String createTable(String name, java.util.List<?> definitions) {
        // Each definition is written by its toString; for example, name T with definitions [a, b]
        // gives "CREATE TABLE T (a, b)".
        StringBuilder sql = new StringBuilder("CREATE TABLE " + name + " (");
        for (int i = 0; i < definitions.size(); i++) {
            sql.append(i > 0 ? ", " : "").append(definitions.get(i));
        }
        return sql.append(")").toString();
    }
}
