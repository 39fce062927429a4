package CylaLio;

import java.sql.*;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * The JDBC connection over one ConnectionSettings. It answers what a JDBC client asks when it
 * connects; its subclass SAPConcurConnection creates the statements. Methods no job uses throw
 * SQLFeatureNotSupportedException.
 */
public class ConnectionImpl implements Connection {
    protected final ConnectionSettings settings;
    private Driver driver;
    private String url;
    private boolean closed;
    private boolean autoCommit = true;
    ConnectionPool pool;

    protected ConnectionImpl(ConnectionSettings settings) {
        this.settings = settings;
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
        if (!closed) {
            closed = true;
            if (pool != null) {
                pool.release(this);
            } else {
                dispose();
            }
        }
    }

    /** Closes the connection for good (the pool's and ConnectionLifeTime's close). */
    protected void dispose() throws SQLException {
        closed = true;
    }

    /** The pool hands the connection out again. */
    void reopen() {
        closed = false;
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

    /** The hint can only tighten the Readonly setting; false leaves the setting as configured. */
    public void setReadOnly(boolean readOnly) throws SQLException {
        if (readOnly) {
            settings.set("Readonly", "true");
        }
    }

    /** The connection raises no warnings. */
    public SQLWarning getWarnings() throws SQLException {
        return null;
    }

    public Statement createStatement() throws SQLException { throw new SQLFeatureNotSupportedException("createStatement"); }
    public PreparedStatement prepareStatement(String arg0) throws SQLException { throw new SQLFeatureNotSupportedException("prepareStatement"); }
    public CallableStatement prepareCall(String arg0) throws SQLException { throw new SQLFeatureNotSupportedException("prepareCall"); }
    public String nativeSQL(String arg0) throws SQLException { throw new SQLFeatureNotSupportedException("nativeSQL"); }
    public void commit() throws SQLException { throw new SQLFeatureNotSupportedException("commit"); }
    public void rollback() throws SQLException { throw new SQLFeatureNotSupportedException("rollback"); }
    public void setCatalog(String arg0) throws SQLException { throw new SQLFeatureNotSupportedException("setCatalog"); }
    public String getCatalog() throws SQLException { throw new SQLFeatureNotSupportedException("getCatalog"); }
    public void setTransactionIsolation(int arg0) throws SQLException { throw new SQLFeatureNotSupportedException("setTransactionIsolation"); }
    public int getTransactionIsolation() throws SQLException { throw new SQLFeatureNotSupportedException("getTransactionIsolation"); }
    public void clearWarnings() throws SQLException { throw new SQLFeatureNotSupportedException("clearWarnings"); }
    public Statement createStatement(int arg0, int arg1) throws SQLException { throw new SQLFeatureNotSupportedException("createStatement"); }
    public PreparedStatement prepareStatement(String arg0, int arg1, int arg2) throws SQLException { throw new SQLFeatureNotSupportedException("prepareStatement"); }
    public CallableStatement prepareCall(String arg0, int arg1, int arg2) throws SQLException { throw new SQLFeatureNotSupportedException("prepareCall"); }
    public Map<String, Class<?>> getTypeMap() throws SQLException { throw new SQLFeatureNotSupportedException("getTypeMap"); }
    public void setTypeMap(Map<String, Class<?>> arg0) throws SQLException { throw new SQLFeatureNotSupportedException("setTypeMap"); }
    public void setHoldability(int arg0) throws SQLException { throw new SQLFeatureNotSupportedException("setHoldability"); }
    public int getHoldability() throws SQLException { throw new SQLFeatureNotSupportedException("getHoldability"); }
    public Savepoint setSavepoint() throws SQLException { throw new SQLFeatureNotSupportedException("setSavepoint"); }
    public Savepoint setSavepoint(String arg0) throws SQLException { throw new SQLFeatureNotSupportedException("setSavepoint"); }
    public void rollback(Savepoint arg0) throws SQLException { throw new SQLFeatureNotSupportedException("rollback"); }
    public void releaseSavepoint(Savepoint arg0) throws SQLException { throw new SQLFeatureNotSupportedException("releaseSavepoint"); }
    public Statement createStatement(int arg0, int arg1, int arg2) throws SQLException { throw new SQLFeatureNotSupportedException("createStatement"); }
    public PreparedStatement prepareStatement(String arg0, int arg1, int arg2, int arg3) throws SQLException { throw new SQLFeatureNotSupportedException("prepareStatement"); }
    public CallableStatement prepareCall(String arg0, int arg1, int arg2, int arg3) throws SQLException { throw new SQLFeatureNotSupportedException("prepareCall"); }
    public PreparedStatement prepareStatement(String arg0, int arg1) throws SQLException { throw new SQLFeatureNotSupportedException("prepareStatement"); }
    public PreparedStatement prepareStatement(String arg0, int[] arg1) throws SQLException { throw new SQLFeatureNotSupportedException("prepareStatement"); }
    public PreparedStatement prepareStatement(String arg0, String[] arg1) throws SQLException { throw new SQLFeatureNotSupportedException("prepareStatement"); }
    public Clob createClob() throws SQLException { throw new SQLFeatureNotSupportedException("createClob"); }
    public Blob createBlob() throws SQLException { throw new SQLFeatureNotSupportedException("createBlob"); }
    public NClob createNClob() throws SQLException { throw new SQLFeatureNotSupportedException("createNClob"); }
    public SQLXML createSQLXML() throws SQLException { throw new SQLFeatureNotSupportedException("createSQLXML"); }
    public boolean isValid(int arg0) throws SQLException { throw new SQLFeatureNotSupportedException("isValid"); }
    public void setClientInfo(String arg0, String arg1) throws SQLClientInfoException { throw new SQLClientInfoException(); }
    public void setClientInfo(Properties arg0) throws SQLClientInfoException { throw new SQLClientInfoException(); }
    public String getClientInfo(String arg0) throws SQLException { throw new SQLFeatureNotSupportedException("getClientInfo"); }
    public Properties getClientInfo() throws SQLException { throw new SQLFeatureNotSupportedException("getClientInfo"); }
    public Array createArrayOf(String arg0, Object[] arg1) throws SQLException { throw new SQLFeatureNotSupportedException("createArrayOf"); }
    public Struct createStruct(String arg0, Object[] arg1) throws SQLException { throw new SQLFeatureNotSupportedException("createStruct"); }
    public void setSchema(String arg0) throws SQLException { throw new SQLFeatureNotSupportedException("setSchema"); }
    public String getSchema() throws SQLException { throw new SQLFeatureNotSupportedException("getSchema"); }
    public void abort(Executor arg0) throws SQLException { throw new SQLFeatureNotSupportedException("abort"); }
    public void setNetworkTimeout(Executor arg0, int arg1) throws SQLException { throw new SQLFeatureNotSupportedException("setNetworkTimeout"); }
    public int getNetworkTimeout() throws SQLException { throw new SQLFeatureNotSupportedException("getNetworkTimeout"); }
    public <T> T unwrap(Class<T> arg0) throws SQLException { throw new SQLFeatureNotSupportedException("unwrap"); }
    public boolean isWrapperFor(Class<?> arg0) throws SQLException { throw new SQLFeatureNotSupportedException("isWrapperFor"); }
}
