package CylaLio;

/** The FROM side of a query (a SelectQuery): its table, its select columns, and its joins. */
public interface TableSource {
    /**
     * SelectQuery implements this, and TableRef returns its derived query as one.
     */
    TableRef getTable();

    NodeList<SelectColumn> getColumns();

    /** The table's name, "" when the query has no FROM. */
    String getName();

    boolean hasJoins();

    /** Every table of the FROM clause. */
    NodeList<TableRef> getTables();

    /** The derived table (FROM (SELECT ...)), or null. */
    SelectQuery getSubquery();

    boolean isCorrelated();
}
