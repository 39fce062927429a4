package CylaLio;

import java.util.List;

/** Helpers for lists of "name=value" strings. */
public class StringLists {

    /** The value of the first "name=value" entry whose name matches, ignoring case; null if none. */
    public static String lookup(List<String> values, String name) {
        for (String entry : values) {
            int eq = entry.indexOf('=');
            // Splits at the first '=' and trims only the name: "Timeout = 30" gives " 30". Entries
            // without '=' are skipped.
            if (eq >= 0 && entry.substring(0, eq).trim().equalsIgnoreCase(name)) {
                return entry.substring(eq + 1);
            }
        }
        return null;
    }

    public static String[] toArray(List<String> values) {
        return values.toArray(new String[0]);
    }
}
