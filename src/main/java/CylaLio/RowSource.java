package CylaLio;

/**
 * A cursor over result rows. It has two vocabularies for the same moves: next / absolute /
 * setListener / getValue(column, row), and moveNext / moveTo / addListener / getSubValue(column,
 * row). A source writes one of each pair; the default methods map the other onto it. Rows are
 * numbered from 1; absolute(0) is before the first row.
 */
public interface RowSource {

    ColumnMeta[] getColumns() throws Exception;

    /** The value of a column (from 0) of the current row. */
    Object getValue(int column) throws Exception;

    int getColumnCount();

    /** The number of rows, or -1 while it is not known. */
    int getRowCount() throws Exception;

    /**
     * Each method of a pair calls its partner, so a source must override at least one of each
     * pair; with neither overridden, the call recurses until the stack overflows.
     */
    default boolean next() throws Exception {
        return moveNext();
    }

    default boolean moveNext() throws Exception {
        return next();
    }

    default boolean absolute(int row) throws Exception {
        return moveTo(row);
    }

    default boolean moveTo(int row) throws Exception {
        return absolute(row);
    }

    /** Back to before the first row. */
    default void reset() throws Exception {
        // Row 0 is before the first row, so the next call to next() lands on row 1.
        absolute(0);
    }

    default Object getValue(int column, int row) throws Exception {
        return getSubValue(column, row);
    }

    default Object getSubValue(int column, int row) throws Exception {
        return getValue(column, row);
    }

    default void setListener(RowListener listener) {
        addListener(listener);
    }

    default void addListener(RowListener listener) {
        setListener(listener);
    }

    /** True once next has passed the last row. Sources that only move forward by moveNext cannot tell. */
    default boolean isEof() throws Exception {
        // Only sources that track their end override this, so callers must be ready for the
        // exception.
        throw new UnsupportedOperationException("This row source cannot tell whether it is at its end.");
    }

    default boolean movePrevious() throws Exception {
        throw new UnsupportedOperationException("This row source only moves forward.");
    }

    /** Releases what the source holds; a source that holds nothing has nothing to release. */
    default void close() throws Exception {
    }
}
