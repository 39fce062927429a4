package CylaLio;

/** The rows of a source under other column metadata (same count and order). */
public class RemappedRowSource extends RecordSetWrapper {
    private final ColumnMeta[] columns;

    public RemappedRowSource(ConnectionSettings settings, RowSource source, ColumnMeta[] columns) {
        // The settings are not kept.
        super(source);
        this.columns = columns;
    }

    @Override
    public ColumnMeta[] getColumns() {
        return columns;
    }

    @Override
    public int getColumnCount() {
        // The count comes from the given metadata, so it must equal the source's count for the
        // columns to line up.
        return columns.length;
    }
}
