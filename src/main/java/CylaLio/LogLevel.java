package CylaLio;

/** The kind of a Logger2 line. */
public enum LogLevel {
    DEBUG
}
