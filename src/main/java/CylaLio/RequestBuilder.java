package CylaLio;

import java.util.ArrayList;

/**
 * Builds and sends a JSON write request for one table statement, then fills the result cursor.
 */
public class RequestBuilder implements WriteHandler, RowProcessor, CursorProvider
{

    @Override
    public void process(DriverConnection connection, SqlStatement stmt, RequestSource reqBuilder) throws ConcurException
    {
        this.request = reqBuilder.getContext();
        this.queryTable = stmt;
        this.connection = connection;
        this.cursor = ConcurHelper.createPlaceholder();
        this.tableName = this.queryTable.getTable().getTableName();
        this.queryHelper = new TableEndpoint(TableCatalog.getTableMetadata(this.connection, this.tableName, true));
        this.tableInfo = TableCatalog.getColumnSource((ConnectionBase) connection, this.tableName);
        this.baseUri = ConcurHelper.getBaseUrl(this.connection);

        // The key column names, lowercased, are the columns written back into the result rows.
        this.columnNames = ConcurHelper.lowerCaseTrueNames(this.tableInfo.toArray());

        this.initState();

        String postData = this.buildBody();
        RequestSettings requestContext = ConcurHelper.buildRequest(this.connection, this.endpoint, "application/json");
        ServiceRequest httpReq = new ServiceRequest(requestContext, this, this.cursor);

        httpReq.setBody(postData);
        httpReq.setMethod(PlatformUtil.defaultIfEmpty(this.request.getValue("method"), "POST"));
        httpReq.execute();

        // Results are filled here only when execute has not already run and set sendPending.
        if(this.sendPending == false)
        {
            ConcurHelper.fillResults(this.request, this.cursor, this.columnNames, this.queryState.getResultColumns());
        }
    }

    private String buildBody() throws ConcurException
    {
        ArrayList columns = this.queryState.getParameters(this.queryTable.getTable().getColumnValues(), this.queryTable.getStatementType());
        // The URL first: filling it may add the key to the body's values.
        this.endpoint = this.buildUrl(columns);
        JsonRequestBuilder json = new JsonRequestBuilder(this.queryHelper, this.connection);
        String jsonBody = json.buildJsonBody(columns);

        return jsonBody;
    }

    private void initState()
    {
        this.queryState = new RequestState();
        this.queryState.setCompanyLevelAuth(ConcurHelper.isCompanyLevelAuth(this.connection));
        this.queryState.setTableInfo(this.tableInfo);
        this.queryState.setTable(this.queryTable.getTable());
        this.queryState.setWriteMode(true);
    }

    /**
     * Columns marked "other:iscudfilter" go into the query string, keyed by "other:filterName" or
     * the column name.
     */
    private String buildUrl(ArrayList dynaDayParms) throws ConcurException
    {
        String relativePath = this.queryState.fillPath(this.queryHelper);

        if (PlatformUtil.isNullOrEmpty(relativePath))
        {
            String tableName = TableCatalog.getDisplayName(this.queryTable.getTargetName());
            // Tables without an endpoint path cannot be written.
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "{0} is not supported for this table.", new Object[]{tableName});
        }

        ArrayList queryParms = new ArrayList();
        for(Object parm : dynaDayParms)
        {
            ColumnValue dynaDayParm = (ColumnValue)parm;
            String isInQueryStringString = dynaDayParm.column.getProperty("other:iscudfilter");
            boolean isInQueryString = PlatformUtil.parseBoolean(isInQueryStringString, false);

            if (isInQueryString)
            {
                String keyString = PlatformUtil.defaultIfEmpty(dynaDayParm.column.getProperty("other:filterName"), dynaDayParm.column.getName());
                queryParms.add(new QueryParameter(keyString, dynaDayParm.value, dynaDayParm.column.getName(), "="));
            }
        }

        if (queryParms.size() > 0)
        {
            String queryMarker = "?";
            // Appends with "&" when the path already carries a query string.
            if (relativePath.indexOf('?') != -1)
            {
                queryMarker = "&";
            }

            String qs = ConcurHelper.buildQueryString(queryParms, true, queryMarker.equals("?"), true);
            relativePath = relativePath + qs;
        }

        String url = ConcurHelper.resolveUri(this.baseUri, relativePath);
        return url;
    }
    
    @Override
    public void execute(RequestContext request) throws ConcurException
    {
        this.sendPending = true;
        ConcurHelper.fillResults(request, this.cursor, this.columnNames, this.queryState.getResultColumns());
    }

    @Override
    public ResultCursor fetch(String tableName, SessionContext session)
    {
        try
        {
            ResultCursor cursor = ConcurHelper.buildQuery(this.request, this.queryTable.getStatementType(), this.queryHelper, this.tableInfo, this, false, session);
            return cursor;
        }
        catch(Exception ex)
        {
            throw new IllegalStateException(PlatformUtil.getMessage(ex), ex);
        }
    }
    
    private SessionContext cursor;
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
