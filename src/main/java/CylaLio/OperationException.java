package CylaLio;

/** A ConcurException raised while a request to the service is built or run. */
public class OperationException extends ConcurException {

    public OperationException(String source, String message) {
        // source names where the error arose.
        super(source, message);
    }

    public OperationException(String source, String message, Throwable cause) {
        // cause keeps the underlying exception.
        super(source, message, cause);
    }
}
