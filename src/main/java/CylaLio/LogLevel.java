package CylaLio;

/** The category of a log message. */
public enum LogLevel {
    /**
     * The only value; Logger2 takes it as its category.
     */
    DEBUG
}
