package CylaLio;

/**
 * A statement the driver answers itself (SystemSchemaTables): it runs on the connection (session)
 * for a request (context: the parsed statement and its parameter values).
 */
public abstract class BaseStatement {
    protected ExecutionRequest context;
    protected ConnectionSettings session;
    protected PreparedQuery preparedQuery;
    protected ParameterList queryParameters;

    /**
     * This must run before prepare, which checks the session it sets.
     */
    public void initialize(ConnectionSettings session, ExecutionRequest context) {
        this.session = session;
        this.context = context;
        this.queryParameters = context.getParameters();
    }

    /** Checks that the connection is there and open. */
    public void prepare() throws Exception {
        if (session == null || !session.isOpen()) {
            // The code is 240 when no connection was given and 201 when the connection is closed.
            throw CommandErrors.fromCode(session == null ? 240 : 201);
        }
    }

    public abstract QueryResult execute() throws Exception;
}
