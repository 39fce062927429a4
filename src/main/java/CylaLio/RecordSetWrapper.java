/*
 * Adapts any RowSource to QueryResult by forwarding each call to the wrapped source. Only next and
 * getValue are rerouted, through nextRecord and getCellValue, so a subclass that overrides those
 * two changes the rows seen by both record-style and RowSource-style callers. Every other call,
 * column metadata included, goes straight to the source unless a subclass replaces it.
 */
package CylaLio;

/** A RowSource read record by record (nextRecord, getCellValue); it is a RowSource itself. */
public class RecordSetWrapper implements QueryResult {
    /**
     * Set once at construction; every forwarded call reads from it.
     */
    protected final RowSource source;

    public RecordSetWrapper(RowSource source) {
        this.source = source;
    }

    public boolean nextRecord() throws Exception {
        return source.next();
    }

    public Object getCellValue(int column) throws Exception {
        return source.getValue(column);
    }

    @Override
    public ColumnMeta[] getColumns() throws Exception {
        return source.getColumns();
    }

    @Override
    public boolean next() throws Exception {
        // Goes through nextRecord rather than source.next, so an override of nextRecord also moves
        // the cursor here.
        return nextRecord();
    }

    @Override
    public Object getValue(int column) throws Exception {
        return getCellValue(column);
    }

    @Override
    public int getColumnCount() {
        return source.getColumnCount();
    }

    @Override
    public int getRowCount() throws Exception {
        return source.getRowCount();
    }

    @Override
    public boolean absolute(int row) throws Exception {
        return source.absolute(row);
    }

    /** Moves to the row and reads the cell through getCellValue, so a subclass's reading holds here too. */
    @Override
    public Object getValue(int column, int row) throws Exception {
        absolute(row);
        return getCellValue(column);
    }

    @Override
    public void setListener(RowListener listener) {
        source.setListener(listener);
    }

    @Override
    public boolean isEof() throws Exception {
        return source.isEof();
    }

    @Override
    public boolean movePrevious() throws Exception {
        return source.movePrevious();
    }

    @Override
    public void close() throws Exception {
        source.close();
    }
}
