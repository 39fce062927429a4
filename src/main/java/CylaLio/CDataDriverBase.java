package CylaLio;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Properties;

/**
 * Base of the JDBC driver: registers it with DriverManager when the class loads (the services file
 * only loads the class) and checks setting names against the known ones.
 */
public abstract class CDataDriverBase implements Driver {

    static {
        // A failed registration becomes ExceptionInInitializerError, so the class fails to load
        // instead of loading unregistered.
        try {
            DriverManager.registerDriver(new SapConcurDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Refuses a setting name that is not in the known set (names are normalised and lowercase). */
    protected void checkKnownKey(HashSet<String> knownKeys, String key) throws SQLException {
        if (!knownKeys.contains(key)) {
            throw new SQLException("Unknown connection property: " + key + ". Prefix the connection string with novalidation: to pass it through.");
        }
    }

    /** The setting name as connect stores it: no spaces, lowercase, no underscores unless it starts with _persist_. */
    protected static String normalizeKey(String key) {
        // Names are compared after this step, so " Auth Scheme" and "authscheme" are the same key.
        String normalized = key.replace(" ", "").toLowerCase();
        // "Auth_Scheme" becomes "authscheme", but "_Persist_Token" becomes "_persist_token" and
        // keeps its underscores.
        return normalized.startsWith("_persist_") ? normalized : normalized.replace("_", "");
    }

    /** A copy of the caller's string properties under normalised names. */
    protected static Properties normalizeKeys(Properties properties) {
        Properties normalized = new Properties();
        // Only keys whose key and value are both strings are copied. Two keys that normalise alike
        // overwrite each other in set order.
        for (String key : properties.stringPropertyNames()) {
            normalized.setProperty(normalizeKey(key), properties.getProperty(key));
        }
        return normalized;
    }
}
