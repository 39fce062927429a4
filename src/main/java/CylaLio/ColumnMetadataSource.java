/*
 * Keeps a table's columns in a mutable list and finds them by a linear, case-insensitive scan in
 * which the first match wins. getColumn and findColumn scan the same way and differ only on a
 * miss: getColumn throws an SQL error, findColumn returns null.
 */
package CylaLio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The columns of a table, in order, found by name ignoring case. */
public class ColumnMetadataSource implements ColumnSet {
    protected final List<ColumnMeta> columns;

    public ColumnMetadataSource(ColumnMeta[] columns) {
        // Copied into an ArrayList because Arrays.asList is backed by the caller's array and
        // cannot grow.
        this.columns = new ArrayList<ColumnMeta>(Arrays.asList(columns));
    }

    /** The named column; an unknown name throws. */
    public ColumnMeta getColumn(String name) throws ConcurException {
        for (ColumnMeta c : columns) {
            if (c.getName().equalsIgnoreCase(name)) {
                return c;
            }
        }
        throw SqlErrors.create(ErrorCategory.SQL, "The column '{0}' was not found.", name);
    }

    /** The named column, or null. */
    public ColumnMeta findColumn(String name) {
        for (ColumnMeta c : columns) {
            if (c.getName().equalsIgnoreCase(name)) {
                return c;
            }
        }
        return null;
    }

    @Override
    public List<ColumnMeta> getColumns() {
        // The live list is returned, so a caller's changes to it change what getColumn and
        // findColumn find.
        return columns;
    }

    public ColumnMeta[] toArray() {
        return columns.toArray(new ColumnMeta[0]);
    }

    public int getCount() {
        return columns.size();
    }

    public ColumnMeta getItem(int index) {
        return columns.get(index);
    }
}
