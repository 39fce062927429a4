package CylaLio;

/** A table of the FROM clause as the pushdown rules see it (a TableRef). */
public interface TableNode {
    /**
     * The table name, not its alias; TableRef.getReferenceName gives the alias.
     */
    String getName();
}
