package CylaLio;

import java.util.ArrayList;
import java.util.List;

/** The columns a view query gives, as ViewColumnResolver found them. */
public class ViewResult {
    private final List<ColumnMeta> columns = new ArrayList<ColumnMeta>();

    public void add(ColumnMeta column) {
        columns.add(column);
    }

    public ColumnMeta[] getColumns() {
        // Each call returns a fresh array, so changing it does not change the list.
        return columns.toArray(new ColumnMeta[0]);
    }
}
