package CylaLio;

/** A value an INSERT or UPDATE gives a column, with the table it goes to. */
public class ColumnValue {
    public ColumnMeta column;
    /**
     * The column's new value as text. The fields are public and can change after construction.
     */
    public String value;
    public String tableName;

    public ColumnValue(ColumnMeta column, String value, String tableName) {
        this.column = column;
        this.value = value;
        this.tableName = tableName;
    }

    public ColumnMeta getColumnInfo() {
        return column;
    }

    public String getValue() {
        return value;
    }
}
