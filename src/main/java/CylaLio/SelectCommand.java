package CylaLio;

/** A SelectQuery as the provider sees it: its table, its WHERE and its row limit. */
public interface SelectCommand {
    String getTableName();

    Expression getFilter();

    /** The LIMIT, or -1 for none. */
    int getMaxRows();

    /**
     * SelectQuery's copy deep-copies its lists and its table.
     */
    Object clone();
}
