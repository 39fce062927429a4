package CylaLio;

/** Runs one stored procedure against the service (ReceiptImageUploader). */
public interface OperationHandler {
    /**
     * Failures surface as ConcurException.
     */
    void execute(ConnectionSettings connection, RemoteService remote, OperationContext context) throws ConcurException;
}
