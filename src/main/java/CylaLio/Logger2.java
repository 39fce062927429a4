package CylaLio;

/** A log the row sources write debug lines to; ConnectionLog is one. */
public interface Logger2 {
    void log(int level, LogLevel kind, String message);
}
