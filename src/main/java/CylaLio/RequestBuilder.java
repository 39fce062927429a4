/*
 * Sends a write statement for one table as a JSON web request and turns the response into result
 * rows. process gathers table metadata and request state, builds the URL and body, and executes
 * the request, passing itself as handler. It also implements execute and fetch for the request's
 * callbacks, and the sendPending flag tells process whether results were already filled.
 */
package CylaLio;

import java.util.ArrayList;

public class RequestBuilder implements WriteHandler, RowProcessor, CursorProvider
{

    @Override
    public void process(DriverConnection connection, SqlStatement stmt, RequestSource source) throws ConcurException
    {
        this.request = source.getContext();
        this.queryTable = stmt;
        this.connection = connection;
        this.session = ConcurHelper.createPlaceholder();
        this.tableName = this.queryTable.getTable().getTableName();
        this.queryHelper = new TableEndpoint(TableCatalog.getTableMetadata(this.connection, this.tableName, true));
        this.tableInfo = TableCatalog.getColumnSource((ConnectionBase) connection, this.tableName);
        this.baseUri = ConcurHelper.getBaseUrl(this.connection);

        // The key column names, lowercased, are the columns written back into the result rows.
        this.columnNames = ConcurHelper.lowerCaseKeyNames(this.tableInfo.toArray());

        // Request state must exist before buildBody, which reads the parameters and the URL path
        // from it.
        this.initState();

        String postData = this.buildBody();
        RequestSettings settings = ConcurHelper.buildRequest(this.connection, this.endpoint, "application/json");
        ServiceRequest httpReq = new ServiceRequest(settings, this, this.session);

        httpReq.setBody(postData);
        // The HTTP method comes from the request context's method value, defaulting to POST when
        // that is empty.
        httpReq.setMethod(PlatformUtil.defaultIfEmpty(this.request.getValue("method"), "POST"));
        httpReq.execute();

        // When the execute callback ran during the request it has already filled the results, so
        // they are filled here only otherwise.
        if(this.sendPending == false)
        {
            ConcurHelper.fillResults(this.request, this.session, this.columnNames, this.queryState.getResultColumns());
        }
    }

    private String buildBody() throws ConcurException
    {
        ArrayList columns = this.queryState.getParameters(this.queryTable.getTable().getColumnValues(), this.queryTable.getStatementType());
        // The URL first: filling it may add the key to the body's values.
        this.endpoint = this.buildUrl(columns);
        JsonRequestBuilder json = new JsonRequestBuilder(this.queryHelper, this.connection);

        return json.buildJsonBody(columns);
    }

    private void initState()
    {
        this.queryState = new RequestState();
        this.queryState.setCompanyLevelAuth(ConcurHelper.isCompanyLevelAuth(this.connection));
        this.queryState.setTableInfo(this.tableInfo);
        this.queryState.setTable(this.queryTable.getTable());
        this.queryState.setWriteMode(true);
    }

    private String buildUrl(ArrayList columns) throws ConcurException
    {
        // An empty path from the request state means the statement kind has no endpoint for this
        // table, and this is reported with the table's display name.
        String relativePath = this.queryState.fillPath(this.queryHelper);

        if (PlatformUtil.isNullOrEmpty(relativePath))
        {
            String tableName = TableCatalog.getDisplayName(this.queryTable.getTargetName());
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "{0} is not supported for this table.", new Object[]{tableName});
        }

        ArrayList queryParms = new ArrayList();
        // Columns whose other:iscudfilter property parses as true go into the query string, named
        // by other:filterName or else the column name, with an equals operator.
        for(Object parm : columns)
        {
            ColumnValue cv = (ColumnValue)parm;
            String isInQueryStringString = cv.column.getProperty("other:iscudfilter");
            boolean isInQueryString = PlatformUtil.parseBoolean(isInQueryStringString, false);

            if (isInQueryString)
            {
                String keyString = PlatformUtil.defaultIfEmpty(cv.column.getProperty("other:filterName"), cv.column.getName());
                queryParms.add(new QueryParameter(keyString, cv.value, cv.column.getName(), "="));
            }
        }

        if (queryParms.size() > 0)
        {
            String queryMarker = "?";
            // A path that already holds a query, such as items?a=1, gets further parameters joined
            // with & instead of ?.
            if (relativePath.indexOf('?') != -1)
            {
                queryMarker = "&";
            }

            String qs = ConcurHelper.buildQueryString(queryParms, true, queryMarker.equals("?"), true);
            relativePath = relativePath + qs;
        }

        return ConcurHelper.resolveUri(this.baseUri, relativePath);
    }
    
    @Override
    public void execute(RequestContext request) throws ConcurException
    {
        // Set before filling so that process does not fill the results a second time.
        this.sendPending = true;
        ConcurHelper.fillResults(request, this.session, this.columnNames, this.queryState.getResultColumns());
    }

    @Override
    public ResultCursor fetch(String contentType, SessionContext session)
    {
        try
        {
            return ConcurHelper.buildQuery(this.request, this.queryTable.getStatementType(), this.queryHelper, this.tableInfo, this, false, session);
        }
        catch(Exception ex)
        {
            // Any failure is rethrown unchecked because fetch declares no checked exceptions.
            throw new IllegalStateException(PlatformUtil.getMessage(ex), ex);
        }
    }
    
    private SessionContext session;
    private DriverConnection connection;
    private boolean sendPending = false;
    private RequestContext request;
    private SqlStatement queryTable;
    private String tableName;
    private String baseUri;  //Base URL of the service
    private String endpoint;  //Resolved endpoint URL including the query string
    private ColumnMetadataSource tableInfo;
    private TableEndpoint queryHelper;
    private ArrayList<String> columnNames;
    private RequestState queryState;

}
