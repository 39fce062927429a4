package CylaLio;

/** A SelectQuery as QueryExecutor sees it. */
public interface QuerySpec {
    Expression getWhere();

    /**
     * Lets QueryExecutor replace the WHERE the query filters on.
     */
    void setWhere(Expression where);

    TableSource getFrom();

    /** The LIMIT, or -1 for none. */
    int getRowLimit();
}
