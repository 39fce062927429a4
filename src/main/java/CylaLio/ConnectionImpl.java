package CylaLio;

import java.sql.*;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * The JDBC connection over one ConnectionSettings. It answers what a JDBC client asks when it
 * connects; its subclass SAPConcurConnection creates the statements. There are no transactions: every
 * statement takes effect as it runs. What it lacks (savepoints, type maps, LOBs, ...) throws SQLFeatureNotSupportedException.
 */
public class ConnectionImpl implements Connection {
    protected final ConnectionSettings settings;
    private Driver driver;
    private String url;
    private boolean closed;
    private boolean autoCommit = true;
    ConnectionPool pool;
    private final Properties clientInfo = new Properties();
    /**
     * Readonly as configured, kept as "true" or "false" and read before any setReadOnly changes
     * the shared settings; reopen and setReadOnly(false) both go back to it.
     */
    private final String configuredReadOnly;

    protected ConnectionImpl(ConnectionSettings settings) {
        this.settings = settings;
        this.configuredReadOnly = String.valueOf(PlatformUtil.toBoolean(settings.get("Readonly"), false));
    }

    /** The driver that opened the connection; the caller's normalised properties are already in the settings. */
    public void initialize(Driver driver, Properties properties) {
        this.driver = driver;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Driver getDriver() {
        return driver;
    }

    public ConnectionSettings getSettings() {
        return settings;
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        return new DatabaseMetaDataImpl(this);
    }

    /** A pooled connection goes back to its pool; any other closes for good. */
    public void close() throws SQLException {
        // A second close does nothing, so a pooled connection is released once per checkout.
        if (!closed) {
            closed = true;
            // ConnectionPool.take sets the pool; the pool takes the connection back only while it
            // still counts it as open.
            if (pool != null) {
                pool.release(this);
            } else {
                dispose();
            }
        }
    }

    /** Closes the connection for good (the pool's and ConnectionLifeTime's close). */
    protected void dispose() throws SQLException {
        // ConnectionPool calls this at PoolIdleTimeout and at ConnectionLifeTime, also for a
        // connection a client still holds.
        closed = true;
    }

    /** The pool hands the connection out again, with the configured Readonly setting. */
    void reopen() {
        closed = false;
        // Without this, a setReadOnly(true) of the previous user would carry over to the next one.
        settings.set("Readonly", configuredReadOnly);
    }

    public boolean isClosed() throws SQLException {
        return closed;
    }

    public boolean getAutoCommit() throws SQLException {
        return autoCommit;
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException {
        this.autoCommit = autoCommit;
    }

    /** The Readonly setting. */
    public boolean isReadOnly() throws SQLException {
        return PlatformUtil.toBoolean(settings.get("Readonly"), false);
    }

    /** The hint can only tighten the Readonly setting; false brings back the setting as configured. */
    public void setReadOnly(boolean readOnly) throws SQLException {
        // With Readonly configured true, setReadOnly(false) leaves it true; with it false,
        // setReadOnly(true) holds until setReadOnly(false) or until the pool hands the connection
        // out again.
        settings.set("Readonly", readOnly ? "true" : configuredReadOnly);
    }

    /** The connection raises no warnings. */
    public SQLWarning getWarnings() throws SQLException {
        return null;
    }

    private void checkOpen() throws SQLException {
        if (closed) {
            throw new SQLException("The connection is closed.");
        }
    }

    /** Results are forward-only and read-only, and close at commit; other kinds are refused. */
    private static void checkResultKind(int type, int concurrency, int holdability) throws SQLException {
        // The two- and three-argument overloads below pass through here, so a statement is only
        // made for the one kind getHoldability reports.
        if (type != ResultSet.TYPE_FORWARD_ONLY || concurrency != ResultSet.CONCUR_READ_ONLY
                || holdability != ResultSet.CLOSE_CURSORS_AT_COMMIT) {
            throw new SQLFeatureNotSupportedException("Results are forward-only and read-only, and close at commit.");
        }
    }

    /** A procedure call, {call Name(?, ...)} or EXEC Name @p = ?, ..., run as EXEC. */
    public CallableStatement prepareCall(String sql) throws SQLException {
        checkOpen();
        return new CallableStatementImpl(this, sql);
    }

    /** With auto-commit each statement is committed as it runs; without, commit has nothing left to do. */
    public void commit() throws SQLException {
        checkOpen();
        // JDBC has commit and rollback fail in auto-commit mode; out of it they just return, as
        // every statement has already taken effect.
        if (autoCommit) {
            throw new SQLException("The connection is in auto-commit mode.");
        }
    }

    public void rollback() throws SQLException {
        checkOpen();
        // Nothing is undone: each statement took effect when it ran.
        if (autoCommit) {
            throw new SQLException("The connection is in auto-commit mode.");
        }
    }

    /** The tables are in no catalog: the name is ignored, as JDBC has it for a driver without catalogs. */
    public void setCatalog(String catalog) throws SQLException {
        checkOpen();
    }

    /** There is one schema; naming another is an error. */
    public void setSchema(String schema) throws SQLException {
        checkOpen();
        // A null schema fails too, and the message then shows 'null'.
        if (!MetadataLists.SCHEMA.equalsIgnoreCase(schema)) {
            throw new SQLException("The schema '" + schema + "' does not exist.");
        }
    }

    /** Without transactions every level holds: the level is checked and nothing changes. */
    public void setTransactionIsolation(int level) throws SQLException {
        checkOpen();
        // TRANSACTION_NONE is not accepted here, though getTransactionIsolation always reports it.
        if (level != TRANSACTION_READ_UNCOMMITTED && level != TRANSACTION_READ_COMMITTED && level != TRANSACTION_REPEATABLE_READ
                && level != TRANSACTION_SERIALIZABLE) {
            throw new SQLException("The transaction isolation level " + level + " is not known.");
        }
    }

    public int getTransactionIsolation() throws SQLException {
        checkOpen();
        return TRANSACTION_NONE;
    }

    public void clearWarnings() throws SQLException {
        checkOpen();
    }

    public int getHoldability() throws SQLException {
        return ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    public boolean isValid(int timeout) throws SQLException {
        // The timeout is only checked for its sign; validity is the closed flag alone, with no
        // request to the service.
        if (timeout < 0) {
            throw new SQLException("The timeout must be 0 or more.");
        }
        return !closed;
    }

    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        // Properties is a Hashtable and refuses null values, so null removes the name instead.
        if (value == null) {
            clientInfo.remove(name);
        } else {
            clientInfo.setProperty(name, value);
        }
    }

    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        // Replaces all client info rather than merging into it.
        clientInfo.clear();
        clientInfo.putAll(properties);
    }

    public String getClientInfo(String name) throws SQLException {
        return clientInfo.getProperty(name);
    }

    public Properties getClientInfo() throws SQLException {
        // A copy, so a caller's changes don't reach the connection.
        Properties copy = new Properties();
        copy.putAll(clientInfo);
        return copy;
    }

    /** The Timeout setting (seconds) in milliseconds: how long a request waits for the service. */
    public int getNetworkTimeout() throws SQLException {
        // Timeout=30 gives 30000; without the setting it is 60000.
        return PlatformUtil.parseInt(settings.get("Timeout"), 60) * 1000;
    }

    public Statement createStatement(int type, int concurrency) throws SQLException {
        // Holdability defaults to CLOSE_CURSORS_AT_COMMIT, the only one checkResultKind accepts.
        return createStatement(type, concurrency, ResultSet.CLOSE_CURSORS_AT_COMMIT);
    }

    public Statement createStatement(int type, int concurrency, int holdability) throws SQLException {
        checkResultKind(type, concurrency, holdability);
        // Ends in the no-argument form, so a subclass that creates statements serves the checked
        // overloads too.
        return createStatement();
    }

    public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException {
        return prepareStatement(sql, type, concurrency, ResultSet.CLOSE_CURSORS_AT_COMMIT);
    }

    public PreparedStatement prepareStatement(String sql, int type, int concurrency, int holdability) throws SQLException {
        checkResultKind(type, concurrency, holdability);
        return prepareStatement(sql);
    }

    public CallableStatement prepareCall(String sql, int type, int concurrency) throws SQLException {
        return prepareCall(sql, type, concurrency, ResultSet.CLOSE_CURSORS_AT_COMMIT);
    }

    public CallableStatement prepareCall(String sql, int type, int concurrency, int holdability) throws SQLException {
        checkResultKind(type, concurrency, holdability);
        return prepareCall(sql);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Fails rather than returning null when the connection is not of that type.
        if (!iface.isInstance(this)) {
            throw new SQLException("The connection is no " + iface.getName() + ".");
        }
        return iface.cast(this);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    /**
     * Overridden where statements are created; here these, like the rest below, are not supported.
     */
    public Statement createStatement() throws SQLException { throw new SQLFeatureNotSupportedException("createStatement"); }
    public PreparedStatement prepareStatement(String sql) throws SQLException { throw new SQLFeatureNotSupportedException("prepareStatement"); }
    public String nativeSQL(String sql) throws SQLException { throw new SQLFeatureNotSupportedException("nativeSQL"); }
    public String getCatalog() throws SQLException { throw new SQLFeatureNotSupportedException("getCatalog"); }
    public Map<String, Class<?>> getTypeMap() throws SQLException { throw new SQLFeatureNotSupportedException("getTypeMap"); }
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException("setTypeMap"); }
    public void setHoldability(int holdability) throws SQLException { throw new SQLFeatureNotSupportedException("setHoldability"); }
    public Savepoint setSavepoint() throws SQLException { throw new SQLFeatureNotSupportedException("setSavepoint"); }
    public Savepoint setSavepoint(String name) throws SQLException { throw new SQLFeatureNotSupportedException("setSavepoint"); }
    public void rollback(Savepoint savepoint) throws SQLException { throw new SQLFeatureNotSupportedException("rollback"); }
    public void releaseSavepoint(Savepoint savepoint) throws SQLException { throw new SQLFeatureNotSupportedException("releaseSavepoint"); }
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException { throw new SQLFeatureNotSupportedException("prepareStatement"); }
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException { throw new SQLFeatureNotSupportedException("prepareStatement"); }
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException { throw new SQLFeatureNotSupportedException("prepareStatement"); }
    public Clob createClob() throws SQLException { throw new SQLFeatureNotSupportedException("createClob"); }
    public Blob createBlob() throws SQLException { throw new SQLFeatureNotSupportedException("createBlob"); }
    public NClob createNClob() throws SQLException { throw new SQLFeatureNotSupportedException("createNClob"); }
    public SQLXML createSQLXML() throws SQLException { throw new SQLFeatureNotSupportedException("createSQLXML"); }
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException { throw new SQLFeatureNotSupportedException("createArrayOf"); }
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException { throw new SQLFeatureNotSupportedException("createStruct"); }
    public String getSchema() throws SQLException { throw new SQLFeatureNotSupportedException("getSchema"); }
    public void abort(Executor executor) throws SQLException { throw new SQLFeatureNotSupportedException("abort"); }
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException { throw new SQLFeatureNotSupportedException("setNetworkTimeout"); }
}
