package CylaLio;

/** A column = value pair of an INSERT or UPDATE. */
public class Record {
    private final String columnName;
    private Expression value;

    public Record(String columnName, Expression value) {
        // Kept as given; comparing it with a column's name is left to callers.
        this.columnName = columnName;
        this.value = value;
    }

    public String getColumnName() {
        return columnName;
    }

    public Expression getValue() {
        return value;
    }
}
