package CylaLio;

/** Hook an HTTP exchange calls with the status of each response and the error it raised, if any. */
public interface ResponseHandler {
    /** Throws the error to report for the response, if any. */
    void onResponse(int httpStatus, byte[] response, ConcurException e) throws ConcurException;

    /** Told of the connection settings text after a change, such as a refreshed token. */
    void updateConnection(String connection);
}
