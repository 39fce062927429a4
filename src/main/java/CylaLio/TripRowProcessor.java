package CylaLio;

import java.util.ArrayList;
import java.util.List;

/**
 * Row processor of the trip tables, whose XML itineraries hold empty containers: a booking without segments, a
 * segment without charges or seats. Such an element still makes a row (the parser keeps outer elements that
 * have no inner ones), but the trip views list the innermost elements only, so a row without a value in any
 * column of the innermost repeat path is dropped; the others go on to the wrapped processor.
 */
public class TripRowProcessor implements RowProcessor {
    private final RowProcessor inner;
    private final List<String> innerColumns = new ArrayList<String>();

    public TripRowProcessor(TableDefinition table, ColumnSet columns, RowProcessor inner) {
        this.inner = inner;
        String innermost = table.path;
        // With additional paths, the last one listed is taken as the innermost repeat path.
        if (!PlatformUtil.isEmpty(table.additionalPaths)) {
            String[] subs = PlatformUtil.split(table.additionalPaths, ",");
            innermost = subs[subs.length - 1];
        }
        String[] innerPath = ResponseNode.split(PlatformUtil.ifEmpty(innermost, ""), '/');
        PathBuilder pb = new PathBuilder(new PathOptions(2, 1));
        for (ColumnInfo column : columns.getColumns()) {
            String path = column.getProperty("other:path");
            // The column's path is other:path, else other:aggregatepath, else the column name.
            if (PlatformUtil.isEmpty(path)) {
                path = PlatformUtil.ifEmpty(column.getProperty("other:aggregatepath"), column.getName());
            }
            String full = ConcurHelper.resolvePath(PlatformUtil.ifEmpty(table.path, ""), path, pb);
            // A column is inner when its path, resolved against the table path, lies under the
            // innermost path.
            if (ResponseParser.startsWith(ResponseNode.split(full, '/'), innerPath)) {
                innerColumns.add(column.getName());
            }
        }
    }

    @Override
    public void execute(RequestContext row) throws ConcurException {
        // One inner column with a value is enough to pass the row on.
        for (String column : innerColumns) {
            if (!PlatformUtil.isEmpty(row.getRequest().getAttribute(column))) {
                inner.execute(row);
                return;
            }
        }
        // A dropped row is cleared and never reaches the wrapped processor.
        row.getRequest().clear();
    }
}
