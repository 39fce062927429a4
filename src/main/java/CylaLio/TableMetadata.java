package CylaLio;

/** A table's columns (a ColumnMetadataSource) as the per-user criteria and the system tables read them. */
public class TableMetadata extends ColumnMetadataSource {
    private String catalogName;
    private String schemaName;

    /**
     * Catalog and schema stay null with this constructor.
     */
    public TableMetadata(ColumnMeta[] columns) {
        super(columns);
    }

    /** The columns of a table of this catalog and schema. */
    public TableMetadata(String catalogName, String schemaName, ColumnMeta[] columns) {
        super(columns);
        this.catalogName = catalogName;
        this.schemaName = schemaName;
    }

    public TableMetadata(TableMetadata other) {
        this(other.catalogName, other.schemaName, other.toArray());
    }

    /**
     * The columns shown under the name the table is listed by. The driver has no other metadata
     * overrides: the flag and the listener (the connection's) change nothing.
     */
    public TableMetadata applyOverrides(String tableName, boolean unused, EventListener listener) {
        for (int i = 0; i < columns.size(); i++) {
            ColumnMeta c = columns.get(i);
            // Each column is replaced in place, numbered i + 1, with tableName for both name
            // arguments; the list is changed, not copied.
            columns.set(i, ColumnMetaImpl.create(i + 1, tableName, tableName, c.getBaseColumnName(), c.getName(), c));
        }
        return this;
    }

    public int getColumnCount() {
        return columns.size();
    }

    public String getCatalogName(int i) {
        // Every column shares the table's catalog and schema, so i is not read.
        return catalogName;
    }

    public String getSchemaName(int i) {
        return schemaName;
    }

    public String getTableName(int i) {
        return columns.get(i).getTableName();
    }

    public String getColumnName(int i) {
        return columns.get(i).getName();
    }

    public int getDataType(int i) {
        return columns.get(i).getDataType();
    }

    /** The column's position in the table, from 1. */
    public int getOrdinal(int i) {
        // i counts from 0: the first column is ordinal 1.
        return i + 1;
    }

    public boolean isNullable(int i) {
        return columns.get(i).isNullable();
    }

    /** True when the value comes from the service, not computed by the driver. */
    public boolean isOwnedByDb(int i) {
        // Computed columns are the driver's; all others are the service's.
        return !columns.get(i).isComputed();
    }

    public boolean isPrimaryKey(int i) {
        return columns.get(i).isKey();
    }

    /**
     * Same test as isPrimaryKey: no other kind of key is tracked.
     */
    public boolean isKey(int i) {
        return columns.get(i).isKey();
    }

    public boolean isAutoIncrement(int i) {
        return columns.get(i).isAutoIncrement();
    }
}
