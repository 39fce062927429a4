package CylaLio;

/** A table or view of the connection as the table lists give it: name, catalog, schema, type (TABLE or VIEW). */
public class TableInfo {
    private final String catalogName;
    private final String schemaName;
    private final String tableName;
    private final String tableType;

    /**
     * Values are stored as given, without checks; the type is whatever the lister passed, and
     * nothing changes after construction.
     */
    public TableInfo(String catalogName, String schemaName, String tableName, String tableType) {
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.tableType = tableType;
    }

    public String getTableName() {
        return tableName;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getTableType() {
        return tableType;
    }
}
