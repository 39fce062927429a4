package CylaLio;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Processes a statement against the web service, following the service's
 * paging scheme.
 */
public class PagedQueryHandler implements Fetcher, RequestProcessor, 
    QueryCallback
{
    private PageTokenStore pageTokenStore;
    private String resourceName;
    private RequestContext context;
    private SelectCommand statement;
    private PagingOptions pagingInfo;
    private ColumnMetadataSource mda;
    private RequestParams requestParams;
    private ConnectionInfo connInfo;
    private String baseUrl;
    private boolean exhausted;
    private int fetchedRows;
    private int pageSize;
    private int startPage;
    /**
     * A value of -1 means no total has been read yet; it is set at most once, from the first
     * response carrying totalResults.
     */
    private int totalResults = -1;
    /**
     * Once set, later rows cannot overwrite the continuation token stored for the next call during
     * this request.
     */
    private boolean alreadySetToken;

    public PagedQueryHandler() {
        super();
        fetchedRows = 0;
        // The default page size of 25 is used until buildRequestUrl takes the size from the page
        // token.
        pageSize = 25;
        startPage = 1;
    }
    
    /**
     * Initializes the processor using the passed in connection information, 
     * processing context and request statement.
     * 
     *@param connection Connection information to the web service.
     *@param statementContext Statement
     *@param processingContext Processing context.
     *@throws ConcurException
     */
    @Override
    public void init(ConnectionInfo connection, 
        StatementContext statementContext,
        ExecutionContext processingContext)
        throws ConcurException
    {
        this.context = processingContext.getRequestContext();
        this.pageTokenStore = processingContext.getTokenStore();
        this.statement = statementContext.getStatement();
        this.resourceName = this.statement.getTableName();
        this.pagingInfo = new 
            PagingOptions(MetadataFactory.create(connection, 
            this.resourceName, true));
        this.mda = MetadataFactory.create((ConnectionBase)connection,
            this.resourceName);
        this.connInfo = connection;
        this.baseUrl = ConcurHelper.getBaseUrl(this.connInfo);
        
        /*
         * Normalize all request parameters settings.
         */
        this.initRequestParams();
        
        /*
         * Build a query plan using the computed URL.
         */
        HttpRequest plan = ConcurHelper.buildRequest(this.connInfo,
            this.buildRequestUrl(), this.pagingInfo.getSchemaName());
        // This handler is the executor's callback, so process runs for each fetched row during
        // execute.
        HttpExchange executor = new HttpExchange(plan, this);
        
        /*
         * Attach the current running statement.
         */
        executor.setStatement(context.getValue("statement"));
        
        /*
         * Run the plan.
         */
        executor.execute();
    }
    
    /**
     * Initializes the request parameters.
     */
    private void initRequestParams() {
        this.requestParams = new RequestParams();
        this.requestParams.setCompanyLevel(ConcurHelper
            .isCompanyLevelAuth(this.connInfo));
        this.requestParams.setColumnMeta(this.mda);
        this.requestParams.setStatement(this.statement);
        this.requestParams.setStrict(true);
    }
    
    /**
     * Handles a fetched row: updates the paging state for the next call,
     * copies the request parameters and commits the row.
     * 
     *@param chunk Request
     *@throws ConcurException
     */
    @Override
    public void process(RequestContext chunk) 
        throws ConcurException
    {
        /*
         * Track output
         */
        this.fetchedRows++;
        
        /*
         * Update paging counters.
         */
        this.updatePagingState(chunk.getRequest());
        
        /*
         * Push in request parameters.
         */
        this.copyRequestParams(chunk.getRequest());
        
        /*
         * Push results.
         */
        chunk.commit();
    }
    
    /**
     * Builds the request url based on paging info, filter and paging token.
     * 
     *@return String request url to use for the query.
     */
    private String buildRequestUrl() 
        throws ConcurException 
    {
        /*
         * Combine request url and filter.
         */
        String nextUrl = this.resolveNextUrl();
        String filter = this.requestParams.applyFilter(this.statement
            .getFilter(), this.pagingInfo.columns, this.pagingInfo.keys);
        String url = ConcurHelper.resolveUri(this.baseUrl, filter);
        // The early return is taken only when the mode is not client or hybrid paging and either
        // there is no paging or a next link or token is already stored.
        if (this.pagingInfo.mode != PagingMode.CLIENT_PAGING &&
            this.pagingInfo.mode != PagingMode.HYBRID_TOKEN &&
            (!PlatformUtil.isEmpty(nextUrl) || this.pagingInfo.mode == PagingMode.NONE)) {
            if (this.pagingInfo.mode == PagingMode.NONE) {
                return url;
            }
            
            /*
             * Check paging options.
             */
            if (this.pagingInfo.mode == PagingMode.NEXT_TOKEN) {
                // In NEXT_TOKEN mode the stored value holds query parameters and is added to the
                // filtered URL, using & if the URL already has a query string.
                nextUrl = url + (url.indexOf("?") > -1 ? "&" : "?") + nextUrl;
            } else if (this.pagingInfo.mode == PagingMode.NEXT_LINK) {
                return nextUrl;
            }
            return nextUrl;
        }
        PageToken token = this.pagingInfo.getPageToken();
        String pageParams = this.buildPageParameter(token, nextUrl);
        // pageSize is taken from the token, and updatePagingState later compares fetchedRows with
        // it.
        this.pageSize = token.getPageSize();
        
        /*
         * Add in the paging options.
         */
        if (pageParams != null) {
            url = url + (PlatformUtil.contains(url, "?", true) ? "&" : "?") +
            pageParams;
        }
        return url;
    }
    
    /**
     * Resolves the next request URL.
     * 
     *@return String Next request URL.
     *@throws ConcurException
     */
    private String resolveNextUrl() 
        throws ConcurException 
    {
        try {
            if (!(this.pageTokenStore instanceof NextLinkTokenStore)) {
                return null;
            }
            String link = ((NextLinkTokenStore)this.pageTokenStore).getNextLink();
            if (PlatformUtil.isEmpty(link)) {
                return null;
            }
            // For a full link in NEXT_TOKEN mode, only the offset and limit parameters are kept,
            // joined with &; if neither is found, the whole link is returned.
            if (this.pagingInfo.mode == PagingMode.NEXT_TOKEN && link.startsWith("http")) {
                String offset = ConcurHelper.extractParam(link, "offset");
                String limit = ConcurHelper.extractParam(link, "limit");
                StringBuilder sb = new StringBuilder();
                if (!PlatformUtil.isEmpty(offset)) {
                    sb.append(offset);
                }
                if (!PlatformUtil.isEmpty(limit)) {
                    if (sb.length() > 0) {
                        sb.append("&");
                    }
                    sb.append(limit);
                }
                return sb.length() > 0 ? sb.toString() : link;
            }
            else {
                return link;
            }
        } catch (Exception e) {
            // Any failure while reading the link is replaced with one generic error, so the
            // original cause is dropped.
            throw ErrorFactory.create(0, "Unable to determine the next page URL", new Object[0]);
        }
    }
    
    /**
     * Resolves paging counters using the server response.
     * 
     *@param headers Server response.
     *@throws ConcurException
     */
    private void updatePagingState(ParamSet headers) 
        throws ConcurException
    {
        // In NEXT_LINK mode the token is taken from the nextpagetokenaggregate header once per
        // request; an empty header stores nothing and leaves later rows free to try again.
        if (!this.alreadySetToken && this.pagingInfo.mode == PagingMode.NEXT_LINK) {
            String url = headers.get("nextpagetokenaggregate");
            if (PlatformUtil.isEmpty(url)) {
                return;
            }
            try {
                url = TokenCodec.decode(url);
            } catch (Exception ex) {
                ConcurHelper.reportError(this.connInfo, "Unable to parse " +
                    "the NexPageToken returned by the service.");
                url = null;
            }
            if (!PlatformUtil.isEmpty(url)) {
                this.pageTokenStore.setToken(url);    
            }
            // The flag is set even when decoding failed and no token was stored.
            this.alreadySetToken = true;
            return;
        }
        else if (this.alreadySetToken || this.pagingInfo.mode != PagingMode.CLIENT_PAGING) {
            return;
        }
        String totalResults = headers.get("totalResults");
        String pages = headers.get("TotalPages");
        if (this.totalResults == -1 && !PlatformUtil.isEmpty(totalResults)) {
            try { 
                this.totalResults = PlatformUtil.parseInt(totalResults, -1);
            } catch (Exception ex) {
                this.totalResults = -1;
            }
        }
        // A token for the next start is stored only when a whole page arrived and the total shows
        // more rows; after the page starting at 1 with size 25 the token is "26|25".
        if (this.fetchedRows == this.pageSize && this.totalResults != -1 && this.totalResults > this.fetchedRows) {
            this.pageTokenStore.setToken((this.startPage + this.pageSize) + "|" + this.pageSize);
            this.alreadySetToken = true;
        }
        else if (!PlatformUtil.isEmpty(pages)) {
            int currentPage = PlatformUtil.parseInt(headers.get("CurrentPage"), 1);
            // Otherwise page headers are used: for CurrentPage 2 of 4 the token becomes "3|"
            // followed by the page size.
            if (currentPage < PlatformUtil.parseInt(pages, 1)) {
                currentPage = PlatformUtil.parseInt(headers.get("CurrentPage"), 1);
                this.pageTokenStore.setToken((currentPage + 1) + "|" + this.pageSize);
                this.alreadySetToken = true;
            } 
        }
    }   
    
    /**
     * Constructs the next continuation token to use for the next page.
     * 
     *@param info Paging info.
     *@param nextLink Next link to use for pagination.
     *@return String next continuation token.
     *@throws ConcurException
     */
    private String buildPageParameter(PageToken info, String nextLink) 
        throws ConcurException 
    {
        /*
         * Check available row count.
         */
        if (this.requestParams.isExhausted()) {
            this.exhausted = true;
            return null;
        }
        
        /*
         * Maximum rows requested by the statement.
         */
        int maxRows = this.statement.getMaxRows();
        if (PlatformUtil.isEmpty(nextLink)) {
            if (this.pagingInfo.mode != PagingMode.NEXT_LINK && this.pagingInfo.mode != PagingMode.NEXT_TOKEN) {
                String pages = info.resolveValue(this.connInfo, 
                    this.resourceName, maxRows);
                if (!PlatformUtil.isEmpty(pages)) {
                    // The start parameter is put first only when startPage is positive; this path
                    // also returns null if the token gives no value.
                    pages = (this.startPage > 0 ? (info.getStartParam() +
                        "=" + this.startPage + "&") : "") + pages;
                    return pages;
                }  
                return null;
            }
            return info.resolveValue(this.connInfo, 
                this.resourceName, maxRows);
        }
        info.resolveTokenValue(this.connInfo, this.resourceName, maxRows);
        
        /*
         * Check page size.
         */
        if (PlatformUtil.isEmpty(nextLink)) {
            return info.getSizeParam() + "=" + info.getPageSize();
        }
        // Without a | the stored value is used as-is, except in HYBRID_TOKEN mode, where it
        // becomes the start value together with the page size.
        if (!PlatformUtil.contains(nextLink, "|", false)) {
            if (this.pagingInfo.mode == PagingMode.HYBRID_TOKEN) {
               return info.getStartParam() + "=" + nextLink + "&" + 
                   info.getSizeParam() + "=" + info.getPageSize();
            }
            return nextLink;
        }
        // A value like "26|25" is split into the start value 26 and the page size 25; the start is
        // kept so that the next token follows this page.
        String[] parts = PlatformUtil.split(nextLink, "|");
        this.startPage = PlatformUtil.parseInt(parts[0], this.startPage);
        return info.getStartParam()  + "=" + parts[0] + "&" + 
            info.getSizeParam() + "=" + parts[1];
    }
    
    /**
     * Copies request parameters from the collector to the current response set.
     * 
     *@param pset Current response set
     *@throws ConcurException
     */
    private void copyRequestParams(final ParamSet pset) 
        throws ConcurException
    {
        Hashtable collectorParams = this.requestParams.getParams();
        if (collectorParams != null && collectorParams.size() > 0) {
            // Each parameter is copied as a string into the response set, overwriting any value
            // already stored under the same name.
            Enumeration keyEnum = Collections.enumeration(collectorParams.keySet());
            while (keyEnum.hasMoreElements()) {
                Object pname = keyEnum.nextElement();
                pset.put((String)pname, (String)collectorParams.get(pname));
            }
        }
    }

    
    /**
     * Packages the server response into a usable result set.
     * 
     *@param contentType Content type of the resulting object to create by 
     * parsing the server response.
     *@param sessionContext Session context.
     *@return ResultHandler representing the response from the server, or
     * null if it could not be created.
     */
    @Override
    public ResultHandler createResult(String contentType, 
        SessionContext sessionContext) 
    {
        try {
            if (PlatformUtil.contains(contentType, "text/xml", true) ||
                PlatformUtil.contains(contentType, "application/xml", true))
            {
                // XML responses are built with the insert-query path, and every other content type
                // with the select-query path.
                return ConcurHelper.buildInsertQuery(this.context, 
                    this.pagingInfo, this.mda, ConcurHelper.wrapTripFilter(this.pagingInfo, 
                    this.mda, this, this.exhausted), this.exhausted, sessionContext);
            }
            return ConcurHelper.buildSelectQuery(
                this.context, this.pagingInfo, this.mda, 
                ConcurHelper.wrapTripFilter(this.pagingInfo, this.mda, this, this.exhausted),
                this.exhausted, sessionContext);
        } catch (Exception ex) {
            // Any failure while building the result gives null rather than an exception.
            return null;
        }
    }
}
