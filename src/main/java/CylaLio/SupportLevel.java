package CylaLio;

/** How much of a query's WHERE the service applies. */
public enum SupportLevel {
    /**
     * Full: the service applies the whole WHERE; Partial: only part of it.
     */
    Full, Partial
}
