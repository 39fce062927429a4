package CylaLio;

/** A ConcurException raised while data or metadata is read. */
public class DataException extends ConcurException {

    public DataException(String source, String message) {
        super(source, message);
    }
}
