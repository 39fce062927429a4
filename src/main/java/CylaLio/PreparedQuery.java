package CylaLio;

/**
 * A prepared statement: a service query's request (the data accessor's QueryPlan extends this and
 * gives getRequest its type), or SQL prepared on a local database (LocalConnection.prepareStatement).
 */
public class PreparedQuery {
    private final Object request;
    private final java.sql.PreparedStatement local;
    private final java.util.List<String> parameterNames;
    private boolean readOnly;

    /**
     * A service query has no local statement and no parameter names.
     */
    public PreparedQuery(Object request) {
        this.request = request;
        this.local = null;
        this.parameterNames = null;
    }

    /** SQL prepared on a local database; its ? stand for the parameters named ("?" or "@name"), in order. */
    PreparedQuery(java.sql.PreparedStatement local, java.util.List<String> parameterNames) {
        this.request = null;
        this.local = local;
        this.parameterNames = parameterNames;
    }

    /** The request this was prepared for; null for SQL prepared on a local database. */
    public Object getRequest() {
        return request;
    }

    java.sql.PreparedStatement getLocalStatement() {
        return local;
    }

    /**
     * Null for a service query; for local SQL, entry i names the value for the (i+1)-th ?.
     */
    java.util.List<String> getParameterNames() {
        return parameterNames;
    }

    /** A read-only statement may only read (SELECT). */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void close() throws Exception {
        // Only a local statement holds anything to close; closing a service query does nothing.
        if (local != null) {
            local.close();
        }
    }
}
