package CylaLio;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A connection to a local database: the connection's own store (H2 in memory, MODE=MSSQLServer so
 * [bracketed] names work, names ignoring case) or the cache database.
 */
public class LocalConnection {
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private static final String H2_OPTIONS = ";MODE=MSSQLServer;CASE_INSENSITIVE_IDENTIFIERS=TRUE";

    private final Connection connection;

    public LocalConnection(Connection connection) {
        this.connection = connection;
    }

    static LocalConnection openMemory() throws Exception {
        String url = "jdbc:h2:mem:concur_local_" + COUNTER.incrementAndGet() + H2_OPTIONS + ";DB_CLOSE_DELAY=-1";
        return new LocalConnection(new org.h2.Driver().connect(url, new Properties()));
    }

    /** The cache database: CacheDriver + CacheConnection, else an H2 file in CacheLocation. */
    static LocalConnection openCache(ConnectionSettings settings) throws Exception {
        Credentials credentials = settings.getCredentials();
        String driver = settings.get("CacheDriver");
        String url = settings.get("CacheConnection");
        if (PlatformUtil.isNullOrEmpty(url)) {
            java.io.File dir = new java.io.File(expandVariables(settings.get("CacheLocation")));
            url = "jdbc:h2:file:" + new java.io.File(dir, "concur_cache").getAbsolutePath() + H2_OPTIONS;
            return new LocalConnection(new org.h2.Driver().connect(url, new Properties()));
        }
        if (!PlatformUtil.isNullOrEmpty(driver)) {
            Class.forName(driver);
        }
        return new LocalConnection(DriverManager.getConnection(url, credentials.getUser(), credentials.getPassword()));
    }

    /**
     * Replaces %NAME% by the environment variable NAME; a variable that is not set (such as APPDATA
     * off Windows) stands for the user's home directory. Backslashes become the platform's separator.
     */
    static String expandVariables(String path) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("%([^%]+)%").matcher(path);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String value = System.getenv(m.group(1));
            m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(value != null ? value : System.getProperty("user.home")));
        }
        m.appendTail(sb);
        return sb.toString().replace('\\', java.io.File.separatorChar);
    }

    public Connection getConnection() {
        return connection;
    }

    public void close() throws Exception {
        connection.close();
    }
}
