package CylaLio;

/** Where the session criteria log; ConnectionLog is one. */
public interface LogWriter {
    void log(int level, LogCategory category, String message);
}
