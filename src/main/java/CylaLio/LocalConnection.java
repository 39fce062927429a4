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
    /**
     * Each in-memory store gets a new name, so two stores in one JVM never share tables.
     */
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private static final String H2_OPTIONS = ";MODE=MSSQLServer;CASE_INSENSITIVE_IDENTIFIERS=TRUE";

    private final Connection connection;
    /** The URL of an in-memory store, for more connections to it (openConnection). */
    private String url;

    public LocalConnection(Connection connection) {
        this.connection = connection;
    }

    static LocalConnection openMemory() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database until the JVM ends, even after its last
        // connection closes; openConnection relies on this. Example:
        // "jdbc:h2:mem:concur_local_1;MODE=...".
        String url = "jdbc:h2:mem:concur_local_" + COUNTER.incrementAndGet() + H2_OPTIONS + ";DB_CLOSE_DELAY=-1";
        LocalConnection store = new LocalConnection(new org.h2.Driver().connect(url, new Properties()));
        // Only stores from openMemory or openConnection carry a url; openConnection needs it.
        store.url = url;
        return store;
    }

    /** The cache database: CacheDriver + CacheConnection, else an H2 file in CacheLocation. */
    static LocalConnection openCache(ConnectionSettings settings) throws Exception {
        Credentials credentials = settings.getCredentials();
        String driver = settings.get("CacheDriver");
        String url = settings.get("CacheConnection");
        // With no CacheConnection, the H2 file is used, and CacheDriver and the credentials are
        // ignored. CacheLocation must then be set, because a null path fails in expandVariables.
        if (PlatformUtil.isNullOrEmpty(url)) {
            java.io.File dir = new java.io.File(expandVariables(settings.get("CacheLocation")));
            url = "jdbc:h2:file:" + new java.io.File(dir, "concur_cache").getAbsolutePath() + H2_OPTIONS;
            return new LocalConnection(new org.h2.Driver().connect(url, new Properties()));
        }
        if (!PlatformUtil.isNullOrEmpty(driver)) {
            // Loading the class lets a driver that registers itself become visible to
            // DriverManager.
            Class.forName(driver);
        }
        return new LocalConnection(DriverManager.getConnection(url, credentials.getUser(), credentials.getPassword()));
    }

    /**
     * Replaces %NAME% by the environment variable NAME; a variable that is not set (such as APPDATA
     * off Windows) stands for the user's home directory. Backslashes become the platform's separator.
     */
    static String expandVariables(String path) {
        // Example: "%APPDATA%\Data" with APPDATA unset becomes the home directory followed by
        // "/Data" on a system whose separator is "/".
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("%([^%]+)%").matcher(path);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String value = System.getenv(m.group(1));
            // quoteReplacement makes any $ or \ in the value literal.
            m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(value != null ? value : System.getProperty("user.home")));
        }
        m.appendTail(sb);
        // Runs after expansion, so backslashes inside variable values change too.
        return sb.toString().replace('\\', java.io.File.separatorChar);
    }

    public Connection getConnection() {
        return connection;
    }

    public void close() throws Exception {
        connection.close();
    }

    /** Another connection to this in-memory store: it sees the same tables and is closed on its own. */
    public LocalConnection openConnection() throws Exception {
        LocalConnection other = new LocalConnection(new org.h2.Driver().connect(url, new Properties()));
        other.url = url;
        return other;
    }

    /** Prepares the request's SQL; its ? and @name parameters become JDBC ? bound by execute. */
    public PreparedQuery prepareStatement(StatementRequest request) throws Exception {
        String text = request.getSql().getSql();
        StringBuilder sql = new StringBuilder(text);
        java.util.List<String> names = new java.util.ArrayList<String>();
        TokenReader reader = new TokenReader(text);
        // Counts how much shorter sql now is than text, so token positions from the original text
        // still land right. For example, "@id" at 10 becomes "?" and removed becomes 2, so a token
        // at 20 is replaced at 18.
        int removed = 0;
        for (Token t = reader.next(); !t.isEnd(); t = reader.next()) {
            if (t.kind == Token.PARAMETER) {
                // Kept in order, so execute binds the nth name to JDBC index n.
                names.add(t.text);
                sql.replace(t.position - removed, t.position - removed + t.text.length(), "?");
                removed += t.text.length() - 1;
            }
        }
        return new PreparedQuery(connection.prepareStatement(sql.toString()), names);
    }

    /**
     * Runs a prepared statement: each ? takes the next positional value, each @name the value of
     * that name (without its @). The rows of a query, or null for a statement that gives none; a
     * read-only statement must be a query. maxRows 0 is no limit.
     */
    public QueryResult execute(PreparedQuery prepared, ParameterList parameters, int maxRows) throws Exception {
        java.sql.PreparedStatement ps = prepared.getLocalStatement();
        int position = 0;
        for (int i = 0; i < prepared.getParameterNames().size(); i++) {
            String name = prepared.getParameterNames().get(i);
            // Only "?" advances position, so named parameters do not use up positional values.
            Parameter p = parameters == null ? null : name.equals("?") ? parameters.get(position++) : parameters.find(name.substring(1));
            if (p == null) {
                // position has already moved past this ?, so it is that ?'s 1-based number.
                throw SqlErrors.create(ErrorCategory.SQL, "No value was given for the parameter {0}.", name.equals("?") ? String.valueOf(position) : name);
            }
            ps.setObject(i + 1, p.getValue(), p.getSqlType());
        }
        // 0 is JDBC's "no limit".
        ps.setMaxRows(maxRows);
        if (prepared.isReadOnly()) {
            // executeQuery throws for a statement that returns no rows, which enforces the
            // read-only rule.
            return new JdbcRowSource(ps, ps.executeQuery());
        }
        // false from execute means an update count, not rows, so the result is null.
        return ps.execute() ? new JdbcRowSource(ps, ps.getResultSet()) : null;
    }
}
