package CylaLio;

/** A component that writes log lines and entries to its listener. */
public interface LogHost {
    void writeLogLine(int level, String message);

    void writeLogFields(String fld1, String fld2, String fld3, String fld4);

    void writeLogBytes(String fld1, String fld2, String fld3, byte[] bytes);

    int getLogLevel();

    void logEntry(int kind, String message, String category);
}
