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
        return indexOf(null, name);
    }

    /** The position of the column of the table with that alias or name, else of the first column so named, or -1. */
    public int indexOf(String table, String name) {
        // A name match in another table is kept as a fallback; only the first one counts.
        int found = -1;
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].getName().equalsIgnoreCase(name)) {
                // With columns a.ID and b.ID, indexOf("b", "ID") gives 1 and indexOf("c", "ID")
                // gives 0. A null table matches the first name.
                if (table == null || table.equalsIgnoreCase(columns[i].getTableAlias()) || table.equalsIgnoreCase(columns[i].getTableName())) {
                    return i;
                }
                found = found < 0 ? i : found;
            }
        }
        return found;
    }
}
