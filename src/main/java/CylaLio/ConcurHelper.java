/*
 * Gathers static helpers for a remote REST API. They fill in missing user and login identifiers on
 * a connection, choose the base URL, build authorized HTTP requests, and set up JSON or XML
 * response parsers with table paths, column path maps, paging paths and error paths. A typical
 * read goes from buildSelectQuery into buildQuery, which calls buildPathMap and resolvePath for
 * each column and adds nextPageLinks for server paging. fillResults then copies session attributes
 * back onto the request once the ErrorHandler reports no error. Property values read through
 * getConnectionValue are mirrored in the connection's PropertyStore cache.
 */
package CylaLio;

import java.net.URI;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ConcurHelper {
    /**
     * Resolution runs only when the login id or the user id is missing. Company-level auth calls
     * resolveForCompany whichever one is missing. Any other scheme calls resolveUserId only when
     * the user id is missing, so a missing login id alone then does nothing.
     */
    public static void processConnection(RequestContext context) throws OperationException {
        ConcurConnection cb = (ConcurConnection) context.getValue("connection");
        String loginId = getConnectionValue(cb, "loginid");
        String userId = getConnectionValue(cb, "userid");
        if (Util.isNullOrEmpty(loginId) || Util.isNullOrEmpty(userId)) {
            if (isCompanyLevelAuth(cb)) {
                new UserIdResolver().resolveForCompany(context);
            } else if (Util.isNullOrEmpty(userId)) {
                new UserIdResolver().resolveUserId(context);
            }
        }
    }

    /**
     * Puts the settings into a fresh context under the "connection" key that processConnection
     * reads. Any failure, including the cast there, is logged through reportError instead of being
     * thrown.
     */
    public static void resolveUserIds(ProviderConnection connectionSettings) {
        try {
            RequestContext rc = new ContextFactory().createContext();
            rc.putValue("connection", connectionSettings);
            processConnection(rc);
        } catch (Exception e) {
            reportError(connectionSettings, "Unable to resolve UserId and LoginId");
        }
    }

    /**
     * Looks the property up by its lowercased name. A non-empty value is written to the
     * PropertyStore cache, and an empty one is replaced by the cached value, which may be null.
     * Cache errors are swallowed, leaving the value already read.
     */
    public static String getConnectionValue(ConcurConnection connection, String name) {
        name = name.toLowerCase();
        String value = Util.defaultIfEmpty(connection.getProperty(name), "");
        PropertyStore ps = connection.getPropertyStore();
        try {
            if (Util.isNullOrEmpty(value)) {
                value = (String) ConnectionHelper.getCached(ps, name);
            } else {
                ConnectionHelper.putCached(ps, name, value);
            }
        } catch (Exception ex) {
        }

        return value;
    }

    /**
     * Returns the smallest non-empty key set among the paths. For example, "/a/{Id}/{Sub}" then
     * "/b/{Id}" gives {id} (two keys, then one). An empty current result is replaced by the next
     * path's set, and ties keep the earlier set. An empty array gives an empty map.
     */
    public static Hashtable<String, String> pickSmallestMap(String[] pathStrings) {
        Hashtable<String, String> keys = new Hashtable<>();

        for (String path : pathStrings) {
            Hashtable<String, String> currentKeys = parseBracedKeys(path);
            if (keys.size() == 0) {
                keys = currentKeys;
            } else {
                if (currentKeys.size() > 0 && currentKeys.size() < keys.size()) {
                    keys = currentKeys;
                }
            }
        }

        return keys;
    }

    /**
     * Collects the text between each '{' and the next '}' as a lowercased key with an empty value,
     * and ignores text outside braces. For example, "{Id}/x{Name}" yields keys id and name. A new
     * '{' restarts the key, and repeated keys collapse into one entry.
     */
    public static Hashtable<String, String> parseBracedKeys(String input) {
        boolean inBraces = false;
        StringBuilder key = new StringBuilder();
        Hashtable<String, String> keys = new Hashtable<>();

        for (char c : input.toCharArray()) {
            if (c == '{') {
                inBraces = true;
                key.setLength(0);
            } else if (c == '}') {
                inBraces = false;
                keys.put(key.toString().toLowerCase(), "");
            } else if (inBraces) {
                key.append(c);
            }
        }

        return keys;
    }

    public static boolean isRestrictedResource(ProviderConnection connectionSettings, String tableName) {
        boolean isRestricted = false;
        String[] restrictedTables = new String[]{"ReportComments", "Expenses", "ExpenseDetails", "ReportsV4", "users", "allocations"};

        // A table is restricted if it appears in the fixed list, or if its name equals "Users"
        // ignoring case while AuthScheme is OAuth.
        if (Util.containsValue(restrictedTables, tableName)) {
            isRestricted = true;
        } else if (Util.equalsIgnoreCase(tableName, "Users") && isOAuth(connectionSettings)) {
            isRestricted = true;
        }

        return isRestricted;
    }

    public static void reportError(ProviderConnection connectionSettings, String message) {
        reportErrorWith(connectionSettings, message, LogCategories.GENERAL);
    }

    /**
     * Logs at level 1 under the given category. When the connection has no log attached, the
     * message is dropped.
     */
    public static void reportErrorWith(ProviderConnection connection, String message, LogCategory category) {
        ConnectionLog log = connection.getLog();
        if (log != null) {
            log.log(1, category, message);
        }
    }

    /**
     * The same content type is set as both body and payload; the auth header is built last and may throw.
     */
    public static HttpRequest buildRequest(ConcurConnection connection, String url, String contentType) throws OperationException {
        HttpRequest httpRequest = ConnectionHelper.createRequest(connection);
        httpRequest.setUrl(url);
        // Attaches the same error-path table that createPlaceholder gives to SessionContext.
        httpRequest.setOptions(errorMessagePaths());
        httpRequest.setAuthorization(buildAuthHeader(connection));
        httpRequest.setConnection(connection);
        httpRequest.setRequestBody(contentType);
        httpRequest.setPayload(contentType);
        return httpRequest;
    }

    private static String buildAuthHeader(ConcurConnection connection) throws OperationException {
        String authHeader = "Bearer ";
        // A missing token fails with InitiateOAuth OFF, and is obtained first with REFRESH or GETANDREFRESH.
        if (Util.isNullOrEmpty(connection.getProperty("oauthaccesstoken")) && Util.equalsIgnoreCase(connection.getProperty("InitiateOAuth"), "OFF")) {
            throw Errors.create(196611, ErrorCategory.OAUTH, "You must provide the OAuth access token. Refer to the help documentation to obtain the access token.");
        } else if (Util.isNullOrEmpty(connection.getProperty("oauthaccesstoken")) && ConcurOAuthHelper.initiatesOAuth(connection)) {
            try {
                return authHeader + ConcurOAuthHelper.getAccessToken((ConnectionSettings) connection);
            } catch (ConcurException e) {
                throw ExceptionUtil.wrap(e);
            }
        } else {
            // A token that is already set is sent as is, without any refresh check.
            return authHeader + connection.getProperty("oauthaccesstoken");
        }
    }

    /**
     * Shorthand for buildQuery with StatementType.SELECT.
     */
    public static ResponseParser buildSelectQuery(RequestContext request, TableDefinition table, ColumnSet columns,
                                                  RowProcessor filter, boolean q, ErrorHandler context) throws OperationException {
        return buildQuery(request, StatementType.SELECT, table, columns, filter, q, context);
    }

    /**
     * Builds a JSON parser for a read or for any other statement type. Error handler and row
     * processor are attached only when non-null, and table paths are set last for both branches.
     */
    public static ResponseParser buildQuery(
            RequestContext request,
            StatementType statementType,
            TableDefinition table,
            ColumnSet columns,
            RowProcessor filter,
            boolean q,
            ErrorHandler context
    ) throws OperationException {
        JsonResponseParser parser;
        ArrayList<String> tablePaths = new ArrayList<>();
        int currentToleranceMode = 1;

        if (statementType == StatementType.SELECT) {
            if (table.useBufferedParser) {
                parser = new BufferedJsonResponseParser(request);
                ((BufferedJsonResponseParser) parser).setBuffered(true);
            } else {
                parser = new JsonResponseParser(request);
            }

            parser.setMode(currentToleranceMode);
            char pathSeparator = '/';
            parser.setPathSeparator(pathSeparator);
            parser.setFlattenArrays(true);

            // Only server-driven paging (neither CLIENT_PAGING nor NONE) registers the candidate
            // paths from nextPageLinks.
            if (table.pagingMode != PagingMode.CLIENT_PAGING && table.pagingMode != PagingMode.NONE) {
                ArrayList<String> nextPagePaths = nextPageLinks();
                parser.setNextPagePaths(nextPagePaths);
            }

            parser.setStrictMode(false);

            // When q is set or the table has no path, rows are read from rootPath, falling back to
            // "/json/". buildPathMap resolves columns against that same root when q is set, but
            // against table.path otherwise.
            if (!q && !Util.isNullOrEmpty(table.path)) {
                tablePaths.add(table.path);
            } else {
                String rootPath = Util.defaultIfEmpty(table.rootPath, "/json/");
                tablePaths.add(rootPath);
            }

            // Each comma-separated entry of additionalPaths is added as a further row location
            // after the primary one.
            if (!Util.isNullOrEmpty(table.additionalPaths)) {
                String[] params = Util.split(table.additionalPaths, ",");
                for (String param : params) {
                    tablePaths.add(param);
                }
            }
            parser.setColumnPaths(buildPathMap(table, columns, q, 0));
        } else {
            // Any statement other than SELECT gets a plain parser that reads only "/json" and has
            // no column map.
            parser = new JsonResponseParser(request);
            tablePaths.add("/json");
        }

        if (context != null) {
            parser.setErrorHandler(context);
        }

        parser.setTablePaths(tablePaths);

        if (filter != null) {
            parser.setRowProcessor(filter);
        }

        return parser;
    }

    /**
     * Mirrors the SELECT setup with a non-strict XML parser. It always reads table.path first and
     * builds the column map with metadata 1, so no paging columns or next-page paths are added.
     */
    public static ResponseParser buildInsertQuery(
            RequestContext request,
            TableDefinition table,
            ColumnSet columns,
            RowProcessor filter,
            boolean q,
            ErrorHandler context
    ) throws OperationException {
        XmlResponseParser parser = new XmlResponseParser(request);
        parser.setStrictMode(false);
        parser.setFlattenArrays(true);
        parser.setColumnPaths(buildPathMap(table, columns, q, 1));
        ArrayList<String> tablePaths = new ArrayList<>();
        tablePaths.add(table.path);

        if (!Util.isNullOrEmpty(table.additionalPaths)) {
            String[] params = Util.split(table.additionalPaths, ",");
            for (String param : params) {
                tablePaths.add(param);
            }
        }

        if (filter != null) {
            parser.setRowProcessor(filter);
        }

        if (context != null) {
            parser.setErrorHandler(context);
        }

        parser.setTablePaths(tablePaths);
        return parser;
    }

    /**
     * Creates a SessionContext seeded with a fresh copy of the error-path table.
     */
    public static SessionContext createPlaceholder() throws OperationException {
        return new SessionContext(errorMessagePaths());
    }

    /**
     * Without an error, the session takes the request's name, attributes are copied with
     * Util.copyAttributes, the context is marked 1, and commit runs. Each required column is then
     * set on the request from the session, or from defaults when the session has no value. For
     * example, "UserId" absent from the session with defaults {UserId: "u1"} sets UserId to u1. A
     * column with neither source is skipped. With an error, the context is marked 0 and the stored
     * exception is rethrown without commit.
     */
    public static void fillResults(RequestContext context, ErrorHandler placeholder, ArrayList<String> requiredColumns, Hashtable<String, String> defaults) throws OperationException {
        String path;

        OperationException exception = placeholder.getError();

        if (exception == null) {
            DataItem session = context.getSession();
            session.setName(context.getRequest().getName());
            Util.copyAttributes(context.getRequest(), session, false);
            ResultMarker.mark(context, 1);

            for (String requiredColumn : requiredColumns) {
                path = requiredColumn;
                String value = session.getAttribute(path);
                if (value == null && defaults.containsKey(path)) {
                    value = defaults.get(path);
                }

                if (value != null) {
                    context.getRequest().setAttribute(path, value);
                }
            }

            context.commit();
        } else {
            ResultMarker.mark(context, 0);
            throw exception;
        }
    }

    /**
     * Maps each column's resolved path to the column name. The path comes from other:path, else
     * other:aggregatepath, else the column name, and is resolved against the root by resolvePath
     * with one shared builder. Paths are the keys, so two columns with the same path keep only the
     * later name.
     */
    public static Hashtable buildPathMap(TableDefinition table, ColumnSet columns, boolean q, int metadata) throws OperationException {
        Hashtable pathMap = new Hashtable();
        String rootPath;
        if (q) {
            rootPath = Util.isNullOrEmpty(table.rootPath) ? "/json/" : table.rootPath;
        } else {
            rootPath = table.path;
        }
        String path;
        PathBuilder pb = new PathBuilder(new PathOptions(2, 1));
        StringBuilder map = new StringBuilder();
        for (ColumnInfo info : columns.getColumns()) {
            path = info.getProperty("other:path");
            if (Util.isNullOrEmpty(path)) {
                path = info.getProperty("other:aggregatepath");
            }
            if (Util.isNullOrEmpty(path)) {
                path = info.getName();
            }
            map.setLength(0);
            map.append(resolvePath(rootPath, path, pb));
            // A path containing a dot gets "[" inserted after its first character and "]"
            // appended, so a string "/x.y" becomes "/[x.y]".
            if (map.indexOf(".") > -1) {
                map.insert(1, "[").append("]");
            }
            pathMap.put(map.toString(), info.getName());
        }

        // Only metadata 0 (the SELECT route) adds paging columns. CLIENT_PAGING maps several known
        // locations to TotalResults, TotalPages and CurrentPage, two of them to the same column
        // name. NEXT_LINK maps two locations to nextpagetokenaggregate.
        if (metadata == 0) {
            if (table.pagingMode == PagingMode.CLIENT_PAGING) {
                pathMap.put("/json/totalResults", "TotalResults");
                pathMap.put("/json/ConnectResponse/Metadata/Paging/TotalPages", "TotalPages");
                pathMap.put("/json/ConnectResponse/Metadata/Paging/CurrentPage", "CurrentPage");

                pathMap.put("/json/page/totalPages", "TotalPages");
                pathMap.put("/json/page/number", "CurrentPage");
            } else if (table.pagingMode == PagingMode.NEXT_LINK) {
                pathMap.put("/json/links", "nextpagetokenaggregate");
                pathMap.put("/json/operations/", "nextpagetokenaggregate");
            }
        }
        return pathMap;
    }

    /**
     * Keeps only key columns, in column order, with lowercased names.
     */
    public static ArrayList<String> lowerCaseKeyNames(ColumnInfo[] fields) {
        ArrayList<String> lcNames = new ArrayList<>();

        for (ColumnInfo field : fields) {
            if (field.isKey()) {
                lcNames.add(field.getName().toLowerCase());
            }
        }
        return lcNames;
    }

    /**
     * Returns the text from the first occurrence of par up to, but not including, the next '&', or
     * null when par is absent. For example, ("a=1&page=2&b=3", "page=") finds index 4, takes
     * "page=2&b=3" and cuts at '&', giving "page=2".
     */
    public static String extractParam(String str, String par) {
        int start = str.indexOf(par);
        if (start != -1) {
            String retVal = str.substring(start);
            int end = retVal.indexOf("&");
            retVal = retVal.substring(0, end == -1 ? retVal.length() : end);
            return retVal;
        }
        return null;
    }

    /**
     * GeoLocation wins when it is set. Otherwise the instance URL property is used, but a host
     * equal to the fixed bare domain is replaced by the fixed www address. An unparsable or empty
     * value falls back to the fixed default host.
     */
    public static String getBaseUrl(ConcurConnection connection) {
        String baseUrl;

        if (!Util.isNullOrEmpty(connection.getProperty("GeoLocation"))) {
            baseUrl = connection.getProperty("GeoLocation");
        } else {
            baseUrl = "https://us2.api.concursolutions.com";
            String instanceUrl = connection.getProperty("ConcurInstanceUrl");

            if (!Util.isNullOrEmpty(instanceUrl)) {
                try {
                    ParsedUrl uri = new ParsedUrl(instanceUrl);
                    if (Util.equalsIgnoreCase(uri.getHost(), "concursolutions.com")) {
                        instanceUrl = "https://www.concursolutions.com";
                    }

                } catch (Exception e) {
                    instanceUrl = null;
                }
            }
            baseUrl = Util.defaultIfEmpty(instanceUrl, baseUrl);
        }
        return baseUrl;
    }

    public static String resolveUri(String baseUrl, String resource) throws OperationException {
        try {
            // The trailing slash makes java.net.URI.resolve keep the last base segment. A base
            // ending in "/api" with resource "v3/x" gives ".../api/v3/x" instead of ".../v3/x". A
            // resource starting with "/" still replaces the whole base path. A null base fails
            // here and is wrapped like any other error.
            if (!baseUrl.endsWith("/")) {
                baseUrl += "/";
            }
            return new URI(baseUrl).resolve(resource).toString();
        } catch (Exception e) {
            throw ExceptionUtil.wrap(e);
        }
    }

    // Joins the base path with the relative path, resolving ".." segments.
    public static String resolvePath(String basePath, String path, PathBuilder pb) {
        // The builder is cleared first so one instance can be reused across calls. Each ".."
        // removes the last segment, so base "/json/items" with "../meta/id" leaves the segments
        // json, meta, id.
        pb.clear();
        String[] paths = Util.tokenize(basePath, true, "/");
        for (String value : paths) {
            pb.append(value);
        }
        paths = Util.tokenize(path, true, "/");
        for (String value : paths) {
            if (value.equals("..")) {
                pb.removeLast();
            } else {
                pb.append(value);
            }
        }
        return pb.toString();
    }

    /**
     * Joins name, separator and value for each parameter with '&', and encodes only the values,
     * strictly or loosely depending on strictEncoding. '?' is added only when there is at least
     * one parameter, so an empty list gives an empty string. For example, a and b with "="
     * separators and no encoding give "?a=1&b=x".
     */
    public static String buildQueryString(List<? extends QueryParameter> params, boolean encode, boolean includeQuestionMark,
                                          boolean strictEncoding) {
        String retValue = "";
        StringBuilder q = new StringBuilder("");
        int i;
        int n = params.size();

        if (n > 0 && includeQuestionMark) {
            q.append("?");
        }

        for (i = 0; i < n; i++) {
            q.append(params.get(i).name + (params.get(i).separator));

            if (encode) {
                q.append(strictEncoding ? Util.urlEncodeStrict(params.get(i).value) : Util.urlEncode(params.get(i).value));
            } else {
                q.append(params.get(i).value);
            }

            if (i != n - 1) {
                q.append("&");
            }
        }

        retValue = q.toString();
        return retValue;
    }

    // Paths that may hold an error message in a response.
    public static Hashtable<String, String[]> errorMessagePaths() {
        // A new table is built on every call, so callers do not share it.
        Hashtable<String, String[]> paths = new Hashtable<>();
        paths.put("errormessagepath", new String[]{
                "/json/errors/[1]/errorMessage",
                "/json/Message",
                "/json/Error/Message",
                "/json/detail",
                "/json/error_description",
                "/json/errorMessage",
                "/Error",
                "/exception-result/errors/error/",
                "/Error/Message",
                "/json/errors/errorMessage"
        });
        return paths;
    }

    // Looks for a JSON path to indicate a NextPage.
    public static ArrayList<String> nextPageLinks() {
        ArrayList<String> pths = new ArrayList<>();
        pths.add("/json/next/href");
        pths.add("/json/next");
        pths.add("/json/NextPage");
        pths.add("/json/nextPage");
        pths.add("/json/nextCursor");
        return pths;
    }

    public static boolean isCompanyLevelAuth(ConcurConnection connection) {
        // Both scheme checks compare AuthScheme ignoring case, so a connection satisfies at most
        // one of them.
        return Util.equalsIgnoreCase(connection.getProperty("AuthScheme"), "CompanyLevelAuth");
    }

    public static boolean isOAuth(ConcurConnection connection) {
        return Util.equalsIgnoreCase(connection.getProperty("AuthScheme"), "OAuth");
    }

    public static RowProcessor wrapTripFilter(TableDefinition table, ColumnSet columns, RowProcessor filter,
                                              boolean q) {
        // The filter is wrapped in a TripRowProcessor only when Util.textMatches accepts the table
        // name against "trip". Otherwise it is returned unchanged.
        if (Util.textMatches(table.name, "trip", true)) {
            filter = new TripRowProcessor(table, columns, filter);
        }
        return filter;
    }

    public static String requireNonEmpty(String value, String param) throws OperationException {

        if (Util.isNullOrEmpty(value)) {
            // param fills the {0} placeholder, so param "Table" gives "Table must be set."
            throw Errors.create(393219, ErrorCategory.SQL, "{0} must be set.", param);
        }
        return value;
    }

    public static ResponseParser buildXmlOrJsonQuery(
            RequestContext rc,
            String contentType,
            RowProcessor filter,
            ErrorHandler context
    ) {
        // Picks a parser by content type: XML rooted at "/" for text/xml or application/xml, JSON
        // rooted at "/json" for anything else. Unlike buildQuery, the error handler is set even
        // when null. Any construction failure returns null, so callers must check for it.
        try {
            if (
                    Util.textMatches(contentType, "text/xml", true)
                            || Util.textMatches(contentType, "application/xml", true)
            ) {
                XmlResponseParser xmlStmt = new XmlResponseParser(rc);

                if (filter != null) {
                    xmlStmt.setRowProcessor(filter);
                }
                xmlStmt.setErrorHandler(context);
                xmlStmt.setRootElement("/");
                return xmlStmt;
            } else {
                JsonResponseParser jsonStmt = new JsonResponseParser(rc);

                if (filter != null) {
                    jsonStmt.setRowProcessor(filter);
                }

                jsonStmt.setErrorHandler(context);
                jsonStmt.setRootPath("/json");
                return jsonStmt;
            }
        } catch (Exception ex) {
            return null;
        }
    }

    public static String[] defaultColumns(boolean onlyTopLevel) {
        // onlyTopLevel gives three plain names. Otherwise it gives the LoginId column of each
        // child table in [Table].[Column] form, plus UserId and View.
        if (onlyTopLevel) {
            return new String[]{"LoginId", "UserId", "View"};
        } else {
            return new String[]{
                    "[Attendees].[LoginId]", "[Entries].[LoginId]",
                    "[EntryAttendeeAssociations].[LoginId]",
                    "[Itemizations].[LoginId]", "[ReceiptImages].[LoginId]",
                    "[AllocationsV3].[LoginId]",
                    "[TripBookingPassengers].[LoginId]",
                    "[TripBookings].[LoginId]",
                    "[TripBookingSegmentCharges].[LoginId]",
                    "[TripBookingSegments].[LoginId]",
                    "[TripBookingSegmentSeats].[LoginId]",
                    "[Trips].[LoginId]",
                    "UserId", "View"
            };
        }
    }

}
