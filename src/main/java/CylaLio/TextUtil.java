package CylaLio;

import java.text.MessageFormat;

/** PlatformUtil under the name the OAuth and filter helpers use, with the members only they name. */
public class TextUtil extends PlatformUtil {

    /** Fills {0}, {1}, ... with the arguments. */
    public static String format(String pattern, Object... args) {
        // Apostrophes are doubled so MessageFormat prints them instead of treating them as quotes;
        // "it's {0}" keeps its apostrophe.
        return MessageFormat.format(pattern.replace("'", "''"), args);
    }

    public static String orDefault(String value, String defaultValue) {
        return ifEmpty(value, defaultValue);
    }

    public static int toInt(String value, int defaultValue) {
        return parseInt(value, defaultValue);
    }
}
