package CylaLio;

import java.sql.SQLException;

/** Static helpers of SapConcurDriver.connect and getPropertyInfo. */
public class DriverUtils {

    /** The connection string registered under this name, else the text itself. */
    public static String loadSettings(String connectionString) {
        // A registered name takes precedence over the text as a connection string; null means no
        // such name.
        String registered = ConfigRegistry.get().find(connectionString);
        return registered != null ? registered : connectionString;
    }

    /** The JDBC connection is its own ConnectionImpl; this hands back that part. */
    public static ConnectionImpl wrap(ConnectionImpl connection) {
        return connection;
    }

    public static SQLException toSqlException(Exception e) {
        if (e instanceof SQLException) {
            // Returned as it is, not wrapped, so its SQLState and code are kept.
            return (SQLException) e;
        }
        // Any other exception is wrapped, with the original kept as the cause.
        return new SQLException(PlatformUtil.getMessage(e), e);
    }
}
