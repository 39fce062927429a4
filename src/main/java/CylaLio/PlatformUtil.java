/*
 * Static helpers for reading system properties, comparing and searching strings, splitting text,
 * parsing booleans and ints with fallbacks, and URL-encoding. Many methods delegate to one
 * another: isSame, matchesName and the ignoreCase mode of stringEquals all go through
 * equalsIgnoreCase, and parseBoolean goes through toBoolean. Most null inputs give false, null or
 * the default instead of an exception. split, keysOf and containsValue need non-null arguments.
 */
package CylaLio;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * String, boolean and number helpers shared by the driver. Util, TextUtil, StringUtil, StringHelper and
 * ValueUtils are the same helpers under other names.
 */
public class PlatformUtil {

    public static String getSetting(String name, String defaultValue) {
        return System.getProperty(name, defaultValue);
    }

    public static boolean matchesName(String name, String other) {
        return equalsIgnoreCase(name, other);
    }

    public static String getOsName() {
        return System.getProperty("os.name", "");
    }

    // "Unix" covers Linux and the other Unix systems; "Mac" covers macOS.
    public static boolean isOsName(String family, String osName) {
        // Lower-casing once lets every contains check below be case-insensitive; a null osName
        // gives false instead of throwing.
        String os = toLower(osName);
        if (os == null) {
            return false;
        }
        if (equalsIgnoreCase(family, "Mac")) {
            return os.contains("mac") || os.contains("darwin");
        }
        if (equalsIgnoreCase(family, "Unix")) {
            // Matched as substrings of the lowered name, so "Linux" matches through "nux" and
            // "SunOS" through "sunos".
            return os.contains("nix") || os.contains("nux") || os.contains("aix") || os.contains("sunos");
        }
        // Any other family is a case-insensitive substring test, so "Windows 10" matches family
        // "win"; family must not be null here.
        return os.contains(family.toLowerCase());
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        // Two nulls count as equal; a null and a non-null never do.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean stringEquals(String a, String b, boolean ignoreCase) {
        return ignoreCase ? equalsIgnoreCase(a, b) : (a == null ? b == null : a.equals(b));
    }

    public static boolean isSame(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean isNullOrEmpty(Object value) {
        // Goes through toString, so any object whose text is empty counts as empty, such as an
        // empty StringBuilder.
        return value == null || value.toString().length() == 0;
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static String getMessage(Throwable e) {
        // Falls back to toString, which still gives the exception's class name when it has no
        // message.
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    public static String errorMessage(Exception e) {
        return getMessage(e);
    }

    public static String toLower(String value) {
        return value == null ? null : value.toLowerCase();
    }

    public static String ifEmpty(String value, String defaultValue) {
        return isEmpty(value) ? defaultValue : value;
    }

    public static String defaultIfEmpty(Object value, String defaultValue) {
        return isNullOrEmpty(value) ? defaultValue : value.toString();
    }

    /** Splits at each occurrence of the separator text. */
    public static String[] split(String value, String separator) {
        List<String> parts = new ArrayList<String>();
        int start = 0;
        int i;
        // Scanning resumes after the whole separator, so "a::b" split at "::" gives "a" and "b"; a
        // separator at either end gives an empty part, e.g. ",a," gives "", "a", "".
        while ((i = value.indexOf(separator, start)) >= 0) {
            parts.add(value.substring(start, i));
            start = i + separator.length();
        }
        // The text after the last separator is always added, so input without the separator comes
        // back as a one-element array.
        parts.add(value.substring(start));
        return parts.toArray(new String[0]);
    }

    /** Splits at the separator; with skipEmpty the parts are trimmed and empty ones dropped. */
    public static String[] split(String value, boolean skipEmpty, char separator) {
        List<String> parts = new ArrayList<String>();
        for (String part : split(value, String.valueOf(separator))) {
            if (skipEmpty) {
                // Trimming comes before the emptiness test, so parts of only spaces are dropped
                // too: " a , ,b" split at ',' gives "a" and "b".
                part = part.trim();
                if (part.length() == 0) {
                    continue;
                }
            }
            parts.add(part);
        }
        return parts.toArray(new String[0]);
    }

    public static String[] keysOf(Hashtable table) {
        // Keys become text through String.valueOf, in whatever order the table's key set yields.
        String[] keys = new String[table.size()];
        int i = 0;
        for (Object key : table.keySet()) {
            keys[i++] = String.valueOf(key);
        }
        return keys;
    }

    public static boolean toBoolean(Object value, boolean defaultValue) {
        if (isNullOrEmpty(value)) {
            return defaultValue;
        }
        String s = value.toString().trim();
        // Words are matched after trimming and, apart from the digits, case-insensitively; " Yes "
        // gives true, while "2" or "maybe" fall through to the default.
        if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equals("1") || s.equalsIgnoreCase("on")) {
            return true;
        }
        if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("no") || s.equals("0") || s.equalsIgnoreCase("off")) {
            return false;
        }
        return defaultValue;
    }

    public static boolean parseBoolean(Object value, boolean defaultValue) {
        return toBoolean(value, defaultValue);
    }

    public static int parseInt(String value, int defaultValue) {
        try {
            // Trimming lets " 42 " parse to 42; null, non-numeric text and values past the int
            // range all land in the catch and give the default.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean contains(String value, String part, boolean ignoreCase) {
        if (value == null || part == null) {
            return false;
        }
        // With ignoreCase both sides are lowered first, so "Hello" contains "ELL".
        return ignoreCase ? value.toLowerCase().contains(part.toLowerCase()) : value.contains(part);
    }

    public static boolean containsText(String value, String part, boolean ignoreCase) {
        return contains(value, part, ignoreCase);
    }

    public static boolean containsValue(String[] values, String value, boolean ignoreCase) {
        for (String v : values) {
            // stringEquals handles nulls, so a null value matches a null entry.
            if (stringEquals(v, value, ignoreCase)) {
                return true;
            }
        }
        return false;
    }

    public static boolean arrayContains(String[] values, String value) {
        // Unlike containsValue, a null array gives false here; matching is case-sensitive.
        return values != null && containsValue(values, value, false);
    }

    public static boolean startsWith(String value, String prefix) {
        return value != null && value.startsWith(prefix);
    }

    public static boolean endsWith(String value, String suffix, boolean ignoreCase) {
        if (value == null || suffix == null) {
            return false;
        }
        return ignoreCase ? value.toLowerCase().endsWith(suffix.toLowerCase()) : value.endsWith(suffix);
    }

    public static String encodeUrl(String value) {
        // Null is encoded as empty text; URLEncoder uses form encoding, so a space becomes '+'.
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
