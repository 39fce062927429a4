package CylaLio;

/** Told of each row a row source moves to. */
public interface RowListener {
    /**
     * The row is numbered from 1, as RowSource numbers its rows.
     */
    void onRow(RowSource source, int row) throws Exception;
}
