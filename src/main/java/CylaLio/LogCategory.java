package CylaLio;

/** The part of the provider a log line comes from; LogCategories names them for the helpers. */
public enum LogCategory {
    GENERAL
}
