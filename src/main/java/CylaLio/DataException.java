package CylaLio;

/** A ConcurException raised while data or metadata is read. */
public class DataException extends OperationException {

    /**
     * The source and message go straight to OperationException.
     */
    public DataException(String source, String message) {
        super(source, message);
    }
}
