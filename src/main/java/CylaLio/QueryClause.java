package CylaLio;

/** The clause of a statement a rejected part belongs to. */
public enum QueryClause {
    /**
     * The only clause listed, so a rejected part is marked with Where.
     */
    Where
}
