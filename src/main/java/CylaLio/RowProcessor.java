package CylaLio;

/**
 * Receives each row a parser reads: the row's values are in the context's request item, and the processor
 * commits it. RequestProcessor and ResponseListener are this callback under other method names.
 */
public interface RowProcessor {
    /**
     * Called once for each row read; the row's values are already in the context's request item.
     */
    void execute(RequestContext row) throws ConcurException;
}
