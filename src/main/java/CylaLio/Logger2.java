package CylaLio;

/** A log the row filters write to: level (higher is more detail), category, message. */
public interface Logger2 {
    void log(int level, LogLevel category, String message);
}
