package CylaLio;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The connection's log: lines appended to the Logfile setting when their level is within Verbosity and their
 * category is one LogModules names (all when empty). A file that reaches MaxLogFileSize is renamed with the date
 * and time appended; past MaxLogFileCount files (-1 keeps all) the oldest is deleted. It is the LogWriter of the
 * session criteria and the Logger2 of the row sources.
 */
public class ConnectionLog implements LogWriter, Logger2 {
    private final File file;
    private final int verbosity;
    private final String modules;
    private final long maxSize;
    private final int maxCount;

    public ConnectionLog(ConnectionSettings settings) {
        this.file = new File(settings.get("Logfile")).getAbsoluteFile();
        this.verbosity = PlatformUtil.parseInt(settings.get("Verbosity"), 1);
        this.modules = PlatformUtil.ifEmpty(settings.get("LogModules"), "").trim();
        this.maxSize = size(PlatformUtil.ifEmpty(settings.get("MaxLogFileSize"), "100MB"));
        this.maxCount = PlatformUtil.parseInt(settings.get("MaxLogFileCount"), -1);
    }

    /** Bytes, or a number with a unit KB, MB or GB ("10 MB"); else the default 100 MB. */
    static long size(String text) {
        // The unit shifts by 10 times its place in " KMG": "10 MB" is 10 << 20 = 10485760, "512"
        // is 512 bytes; text that doesn't match, like "1.5MB", gives 100 MB.
        Matcher m = Pattern.compile("(?i)(\\d+)\\s*([KMG]?)B?").matcher(text.trim());
        return m.matches() ? Long.parseLong(m.group(1)) << (10 * " KMG".indexOf(m.group(2).isEmpty() ? " " : m.group(2).toUpperCase()))
                : 100L << 20;
    }

    @Override
    public synchronized void log(int level, LogCategory category, String message) {
        // LogModules names are separated by semicolons; the LogLevel form below logs under
        // GENERAL.
        if (level > verbosity || !(modules.isEmpty() || PlatformUtil.containsValue(modules.split("\\s*;\\s*"), category.name(), true))) {
            return;
        }
        try {
            // The size is checked before the write, so a file can pass MaxLogFileSize by its last
            // line.
            if (file.length() >= maxSize) {
                rotate();
            }
            try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
                out.println(new Date() + " [" + category + "] " + message);
            }
        } catch (IOException e) {
            // the log must not break the operation that writes to it
        }
    }

    @Override
    public void log(int level, LogLevel kind, String message) {
        log(level, LogCategory.GENERAL, kind + ": " + message);
    }

    /** Renames the file to name_yyyyMMdd_HHmmssSSS.ext and deletes the oldest renamed ones past MaxLogFileCount. */
    private void rotate() throws IOException {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
        Files.move(file.toPath(), new File(file.getParentFile(), base + "_" + stamp + ext).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // MaxLogFileCount of 0 or less keeps every renamed file.
        if (maxCount > 0) {
            Pattern rotated = Pattern.compile(Pattern.quote(base) + "_\\d{8}_\\d{9}" + Pattern.quote(ext));
            File[] old = file.getParentFile().listFiles((dir, n) -> rotated.matcher(n).matches());
            // The names share base and extension, so name order is stamp order, oldest first.
            Arrays.sort(old);
            // Leaves maxCount - 1 renamed files, the live file making maxCount: with 3 and four
            // renamed files, the two oldest go.
            for (int i = 0; i <= old.length - maxCount; i++) {
                old[i].delete();
            }
        }
    }
}
