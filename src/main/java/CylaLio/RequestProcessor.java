package CylaLio;

/** The row callback as the paging handler names it. */
public interface RequestProcessor extends RowProcessor {
    void process(RequestContext row) throws ConcurException;

    /**
     * Lets the paging handler's callback run wherever a RowProcessor is executed.
     */
    @Override
    default void execute(RequestContext row) throws ConcurException {
        process(row);
    }
}
