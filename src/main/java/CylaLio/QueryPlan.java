package CylaLio;

import java.util.ArrayList;
import java.util.List;

/**
 * The prepared SELECT on a Concur table: its request, which AND-ed parts of the WHERE the service applies (they go into the
 * request's URL) and whether the row limit may end the paging.
 */
public class QueryPlan extends PreparedQuery {
    private QueryRequest request;
    /**
     * Holds the WHERE nodes themselves, the same objects as in the query, not copies.
     */
    private final List<Expression> pushed = new ArrayList<Expression>();
    /**
     * False until QueryFilter.execute sets it.
     */
    private boolean rowLimitAllowed;

    public QueryPlan() {
        // No request is given to the base class; setRequest supplies it later.
        super(null);
    }

    @Override
    public QueryRequest getRequest() {
        return request;
    }

    void setRequest(QueryRequest request) {
        this.request = request;
    }

    /** The WHERE parts the service applies. */
    public List<Expression> getPushed() {
        return pushed;
    }

    /** True when the service applies the whole WHERE and the row limit may stop the paging. */
    public boolean isRowLimitAllowed() {
        return rowLimitAllowed;
    }

    void setRowLimitAllowed(boolean rowLimitAllowed) {
        this.rowLimitAllowed = rowLimitAllowed;
    }
}
