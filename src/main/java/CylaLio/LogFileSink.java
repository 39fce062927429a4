package CylaLio;

/** A component that appends log bytes to a file named by a suffix. */
public interface LogFileSink {
    void writeLogFile(String suffix, byte[] bytes, int offset, int count);

    void appendLogEntry(String suffix, byte[] bytes, int offset, int count);

    boolean isEnabled();
}
