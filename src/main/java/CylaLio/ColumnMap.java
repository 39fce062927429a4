package CylaLio;

/** Finds the position of a source column by name, ignoring case. */
public class ColumnMap {
    private final ColumnMeta[] columns;

    public ColumnMap(ColumnMeta[] columns) {
        this.columns = columns;
    }

    public ColumnMeta[] getColumns() {
        return columns;
    }

    /** The position of the column, or -1. */
    public int indexOf(String name) {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }
}
