package CylaLio;

/** Told of each query result; it records the result's columns in the command's result metadata. */
public class ResultObserver implements EventListener {

    public void onResult(ResultMetadata metadata, SqlStatement statement, RowSource rows) throws Exception {
        // With no metadata the result is ignored; otherwise each result replaces the columns, so
        // the last one wins.
        if (metadata != null) {
            metadata.setColumns(rows.getColumns());
        }
    }
}
