package CylaLio;

/**
 * The paging parameters of a table: which query parameters carry the start and the size of a page, and the
 * page size (the connection's Pagesize, default 25, no larger than the rows asked for).
 */
public class PageToken {
    private final PagingMode mode;
    private int pageSize = 25;

    public PageToken(PagingMode mode) {
        this.mode = mode;
    }

    /** False when the table is read in one request. */
    public boolean isEnabled() {
        return mode != PagingMode.NONE;
    }

    public String getStartParam() {
        // HYBRID_TOKEN uses startIndex/count, CLIENT_PAGING uses start/pageSize, every other mode
        // uses offset/limit.
        if (mode == PagingMode.HYBRID_TOKEN) {
            return "startIndex";
        }
        return mode == PagingMode.CLIENT_PAGING ? "start" : "offset";
    }

    public String getSizeParam() {
        if (mode == PagingMode.HYBRID_TOKEN) {
            return "count";
        }
        return mode == PagingMode.CLIENT_PAGING ? "pageSize" : "limit";
    }

    public int getPageSize() {
        return pageSize;
    }

    /** The page size parameter of the first page, e.g. "limit=25"; maxRows > 0 caps the size. */
    public String resolveValue(ConcurConnection connection, String table, int maxRows) {
        // The first page is sized exactly like a token page.
        return resolveTokenValue(connection, table, maxRows);
    }

    /** Sets the page size for a page requested with a stored token and gives its parameter. */
    public String resolveTokenValue(ConcurConnection connection, String table, int maxRows) {
        // Reset from Pagesize on every call, then capped. Pagesize 100 with maxRows 10 gives
        // "limit=10"; maxRows 0 gives 100; no Pagesize gives 25.
        pageSize = PlatformUtil.parseInt(connection.getProperty("Pagesize"), 25);
        if (maxRows > 0 && maxRows < pageSize) {
            pageSize = maxRows;
        }
        return getSizeParam() + "=" + pageSize;
    }
}
