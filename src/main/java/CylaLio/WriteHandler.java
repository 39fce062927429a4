package CylaLio;

/** Runs one INSERT, UPDATE or DELETE against the service (RequestBuilder). */
public interface WriteHandler {
    /**
     * Failure is reported only by throwing ConcurException; there is no result to check.
     */
    void process(DriverConnection connection, SqlStatement statement, RequestSource source) throws ConcurException;
}
