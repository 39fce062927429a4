package CylaLio;

/** CREATE TABLE [table] (column definitions), built rather than parsed (a CreateTableStatement). */
public class CreateTableNode extends CreateTableStatement implements SqlNode {

    public CreateTableNode(ParserContext context) {
        super(context);
    }

    public void setTable(TableName table) {
        targetTable = table;
        tableName = table.getName();
    }

    public void setColumns(NodeList<ColumnDef> columns) {
        ColumnList<ColumnDef> list = new ColumnList<ColumnDef>();
        list.addAll(columns);
        setColumns(list);
    }

    @Override
    public String toSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + targetTable.getQualifiedName() + " (");
        for (int i = 0; i < getColumns().size(); i++) {
            sql.append(i > 0 ? ", " : "").append(getColumns().get(i));
        }
        return sql.append(")").toString();
    }
}
