package CylaLio;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * The connection's log: lines appended to the Logfile setting when their level is within Verbosity. It is the
 * LogWriter of the session criteria and the Logger2 of the row sources.
 */
public class ConnectionLog implements LogWriter, Logger2 {
    private final String file;
    private final int verbosity;

    public ConnectionLog(String file, int verbosity) {
        this.file = file;
        this.verbosity = verbosity;
    }

    @Override
    public synchronized void log(int level, LogCategory category, String message) {
        if (level > verbosity) {
            return;
        }
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            out.println(new Date() + " [" + category + "] " + message);
        } catch (IOException e) {
            // the log must not break the operation that writes to it
        }
    }

    @Override
    public void log(int level, LogLevel kind, String message) {
        log(level, LogCategory.GENERAL, kind + ": " + message);
    }
}
