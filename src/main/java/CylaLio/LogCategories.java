package CylaLio;

/** The log categories as the provider helpers name them. */
public class LogCategories {
    /**
     * The same constant as LogCategory.GENERAL, so the two compare equal.
     */
    public static final LogCategory GENERAL = LogCategory.GENERAL;
}
