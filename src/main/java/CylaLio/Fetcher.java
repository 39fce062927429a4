package CylaLio;

/** Reads one page of a table into the operation's request context (PagedQueryHandler). */
public interface Fetcher {
    /**
     * The context carries the token store for the next page.
     */
    void init(ConnectionInfo connection, StatementContext statement, ExecutionContext context) throws ConcurException;
}
