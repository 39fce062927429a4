package CylaLio;

import java.util.List;
import java.util.Vector;

/**
 * Rows held in memory: a list of rows, each a Vector or an Object[] of column values. A subclass that reads its
 * rows on demand adds them to the list when absolute asks for a row past its end.
 */
public class VectorRowSource implements QueryResult {
    private final ColumnMeta[] columns;
    /**
     * This is a raw List because a row may be a Vector or an Object[]. Subclasses append to it.
     */
    protected final List rows;
    private int position;
    private RowListener listener;

    public VectorRowSource(ColumnMeta[] columns, List<?> rows) {
        this.columns = columns;
        this.rows = rows;
    }

    /** The rows the source has left, each an Object[] of its column values. */
    static List<Object[]> readAll(RowSource source) throws Exception {
        List<Object[]> rows = new java.util.ArrayList<Object[]>();
        while (source.next()) {
            Object[] row = new Object[source.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = source.getValue(i);
            }
            rows.add(row);
        }
        return rows;
    }

    @Override
    public ColumnMeta[] getColumns() {
        return columns;
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public boolean next() throws Exception {
        // Position 0 is before the first row, so the first call lands on row 1.
        if (!absolute(position + 1)) {
            return false;
        }
        // The listener hears only of rows actually reached, never of running past the end.
        if (listener != null) {
            listener.onRow(this, position);
        }
        return true;
    }

    @Override
    public boolean isEof() {
        // Position size+1 is past the last row. An empty source is not at EOF until next has been
        // called once.
        return position > rows.size();
    }

    @Override
    public boolean absolute(int row) throws Exception {
        // The position is clamped to 0..size+1 so a move stops one beyond either end. With 3 rows,
        // absolute(9) sets 4 and returns false, and movePrevious from there lands on row 3.
        position = Math.max(0, Math.min(row, rows.size() + 1));
        return position >= 1 && position <= rows.size();
    }

    @Override
    public boolean movePrevious() throws Exception {
        return absolute(position - 1);
    }

    @Override
    public Object getValue(int column) throws Exception {
        return getValue(column, position);
    }

    /** The value of a column (from 0) of a row (from 1). */
    @Override
    public Object getValue(int column, int row) throws Exception {
        if (row < 1 || row > rows.size()) {
            throw SqlErrors.create(ErrorCategory.SQL, "There is no row {0}.", String.valueOf(row));
        }
        Object r = rows.get(row - 1);
        // The column counts from 0 in both row forms. A column out of range throws from the array
        // or the Vector.
        return r instanceof Object[] ? ((Object[]) r)[column] : ((Vector<?>) r).get(column);
    }

    @Override
    public void setListener(RowListener listener) {
        this.listener = listener;
    }
}
