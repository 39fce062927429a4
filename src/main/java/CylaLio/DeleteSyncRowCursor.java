/*
 * Wraps a row source and adds one boolean column, _cdatasync_deleted, after the source's columns;
 * it reads false for every row. Movement, row counts and listeners pass straight to the wrapped
 * source. Only column metadata, the column count and reads of the extra column are handled here.
 */
package CylaLio;

import java.sql.Types;

public class DeleteSyncRowCursor implements RowSource {
    private RowSource delegate;

    private ColumnMeta[] cachedColumns;

    public DeleteSyncRowCursor(final RowSource source) {
        this.delegate = source;
    }

    @Override
    public boolean next() throws Exception {
        return delegate.next();
    }

    @Override
    public boolean isEof() throws Exception {
        return delegate.isEof();
    }

    @Override
    public boolean absolute(int rowNum) throws Exception {
        return delegate.absolute(rowNum);
    }

    @Override
    public void reset() throws Exception {
        delegate.reset();
        cachedColumns = null;
    }

    @Override
    public ColumnMeta[] getColumns() throws Exception {
        // Built once and cached; reset clears the cache so the list is rebuilt from the source's
        // current columns.
        if (cachedColumns == null) {
            final ColumnMeta[] sourceColumns = delegate.getColumns();
            final int columns = sourceColumns.length;
            final ColumnMeta[] combined = new ColumnMeta[columns + 1];
            for (int x = 0; x < columns; x++) {
                combined[x] = sourceColumns[x];
            }
            // extra virtual column flagging deleted rows
            combined[columns] =
                new ColumnMetaImpl(columns, "", "", "", "",
                        "_cdatasync_deleted",
                        "_cdatasync_deleted",
                        Types.BOOLEAN, 0, 0, 0, 0, false,
                        false, false, true, false, false, false, null, null,
                        null);
            cachedColumns = combined;
        }
        return cachedColumns;
    }

    @Override
    public Object getValue(int column) throws Exception {
        // Matches the extra column's index; any other index is passed to the source unchanged.
        if (column == delegate.getColumnCount()) {
            return Boolean.FALSE;
        }
        return delegate.getValue(column);
    }

    @Override
    public Object getValue(int column, int rowNum) throws Exception {
        if (column == delegate.getColumnCount()) {
            return Boolean.FALSE;
        }
        return delegate.getValue(column, rowNum);
    }

    @Override
    public int getColumnCount() {
        return delegate.getColumnCount() + 1;
    }

    @Override
    public int getRowCount() throws Exception {
        return delegate.getRowCount();
    }

    @Override
    public void setListener(RowListener listener) {
        delegate.setListener(listener);
    }
}
