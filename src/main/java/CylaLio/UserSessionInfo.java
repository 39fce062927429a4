package CylaLio;

/**
 * The user a connection works for: its LoginId and UserId, from the settings or found in the Users table
 * (once per connection).
 */
public class UserSessionInfo {

    /** True while LoginId or UserId is unknown and no lookup was made on this connection yet. */
    public static boolean needsRefresh(DriverConnection connection, String tableName) {
        // The useridsresolved marker stops repeat lookups even when the earlier lookup found
        // nothing.
        return (PlatformUtil.isNullOrEmpty(getValue(connection, "loginid")) || PlatformUtil.isNullOrEmpty(getValue(connection, "userid")))
                && ConnectionHelper.getCached(connection.getPropertyStore(), "useridsresolved") == null;
    }

    public static void refresh(DriverConnection connection) {
        // The marker is set before the lookup, so a lookup that fails is not tried again on this
        // connection.
        ConnectionHelper.putCached(connection.getPropertyStore(), "useridsresolved", "true");
        ConcurHelper.resolveUserIds(connection);
    }

    /** With company-level auth the token reaches every user, so the criteria name the users explicitly. */
    public static boolean isHierarchyEnabled(DriverConnection connection) {
        return ConcurHelper.isCompanyLevelAuth(connection);
    }

    public static String getValue(DriverConnection connection, String name) {
        return ConcurHelper.getConnectionValue(connection, name);
    }
}
