package CylaLio;

/** The part of the provider a log line comes from (the LogModules names); LogCategories names them for the helpers. */
public enum LogCategory {
    GENERAL, CONNECTION, SQL, HTTP, OAUTH
}
