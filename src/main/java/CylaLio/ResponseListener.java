package CylaLio;

/** The row callback as the receipt uploader names it. */
public interface ResponseListener extends RowProcessor {
    void onResponse(RequestContext row) throws ConcurException;

    /**
     * Lets the uploader's callback run wherever a RowProcessor is executed.
     */
    @Override
    default void execute(RequestContext row) throws ConcurException {
        onResponse(row);
    }
}
