package CylaLio;

import java.util.List;

/**
 * Finds the user a connection works for in the Users table: the UserId of its LoginId (the user name), and with
 * company-level auth also the LoginId of its UserId. The ids found are kept in the connection's property store.
 */
public class UserIdResolver {

    /** Company-level auth: the missing one of LoginId and UserId from the other. */
    public void resolveForCompany(RequestContext context) throws OperationException {
        ConcurConnection connection = (ConcurConnection) context.getValue("connection");
        String loginId = ConcurHelper.getConnectionValue(connection, "loginid");
        String userId = ConcurHelper.getConnectionValue(connection, "userid");
        // A missing UserId is looked up from LoginId. The reverse lookup runs only when UserId is
        // set and LoginId is missing. With both missing nothing is found.
        if (PlatformUtil.isNullOrEmpty(userId)) {
            resolveUserId(context);
        } else if (PlatformUtil.isNullOrEmpty(loginId)) {
            store(connection, "loginid", lookup(connection, "Id", userId, "UserName"));
        }
    }

    /** The UserId of the connection's LoginId, when there is one. */
    public void resolveUserId(RequestContext context) throws OperationException {
        ConcurConnection connection = (ConcurConnection) context.getValue("connection");
        String loginId = ConcurHelper.getConnectionValue(connection, "loginid");
        if (!PlatformUtil.isNullOrEmpty(loginId)) {
            store(connection, "userid", lookup(connection, "UserName", loginId, "Id"));
        }
    }

    private static String lookup(ConcurConnection connection, String column, String value, String result) throws OperationException {
        try {
            List<DataItem> rows = new DataAccessor((ConnectionSettings) connection).fetch("Users",
                    new Comparison(new ColumnRef(null, column), Operator.EQUAL, "=",
                            new LiteralElement(new TypedValue(ValueType.STRING, value))));
            // With no match the result is null, which store skips; with several matches the first
            // row wins.
            return rows.isEmpty() ? null : rows.get(0).getAttribute(result);
        } catch (Exception e) {
            // Every failure of the lookup leaves through ExceptionUtil.wrap.
            throw ExceptionUtil.wrap(e);
        }
    }

    private static void store(ConcurConnection connection, String name, String value) {
        // An empty or missing result is not stored, so the value stays unknown.
        if (!PlatformUtil.isNullOrEmpty(value)) {
            ConnectionHelper.putCached(connection.getPropertyStore(), name, value);
        }
    }
}
