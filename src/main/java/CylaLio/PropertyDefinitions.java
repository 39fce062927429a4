package CylaLio;

/**
 * A cursor over one connection property table (19 cells per row): hasNext moves to the next row,
 * getValue(i) reads column i of the current row.
 */
public class PropertyDefinitions {
    static final int COLUMNS = 19;

    private final String[] table;
    private int row = -1;

    PropertyDefinitions(String[] table) {
        this.table = table;
    }

    public boolean hasNext() {
        // The next row, row + 1, ends at cell (row + 2) * 19, so a trailing partial row is never
        // visited: a 40-cell table gives two rows.
        if ((row + 2) * COLUMNS > table.length) {
            return false;
        }
        row++;
        return true;
    }

    public String getValue(int column) {
        return table[row * COLUMNS + column];
    }

    /** Column 8: "true" for the driver's public properties, "false" for the known hidden ones. */
    public boolean isOptional() {
        return "true".equals(getValue(8));
    }
}
