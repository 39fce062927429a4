package CylaLio;

/** The area an error comes from; it is the source of the exception it makes. */
public enum ErrorCategory {
    /**
     * Reordering these changes their ordinal() values.
     */
    SQL, STMT, OAUTH
}
