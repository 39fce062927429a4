package CylaLio;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/** PlatformUtil under the name the provider helpers use, with the members only they name. */
public class Util extends PlatformUtil {

    public static boolean containsValue(String[] values, String value) {
        return containsValue(values, value, true);
    }

    /** Splits at any of the delimiter characters; with skipEmpty empty parts are dropped. */
    public static String[] tokenize(String value, boolean skipEmpty, String delimiters) {
        List<String> parts = new ArrayList<String>();
        // With returnDelims set, delimiters come back as tokens, so a run of them can be turned
        // into empty parts.
        StringTokenizer st = new StringTokenizer(value == null ? "" : value, delimiters, true);
        String last = null;
        while (st.hasMoreTokens()) {
            String t = st.nextToken();
            if (delimiters.indexOf(t.charAt(0)) >= 0 && t.length() == 1) {
                // An empty part is a delimiter at the start or right after another: ",a,,b" gives
                // "", a, "", b. A trailing delimiter adds no empty part, so "a," gives only a.
                if (!skipEmpty && (last == null || delimiters.indexOf(last.charAt(0)) >= 0)) {
                    parts.add("");
                }
            } else {
                parts.add(t);
            }
            last = t;
        }
        return parts.toArray(new String[0]);
    }

    public static boolean textMatches(String value, String part, boolean ignoreCase) {
        return contains(value, part, ignoreCase);
    }

    public static String urlEncode(String value) {
        return encodeUrl(value);
    }

    /** Like urlEncode, but spaces become %20 and only unreserved characters stay as they are. */
    public static String urlEncodeStrict(String value) {
        // Changes the form-style output: + becomes %20, * becomes %2A and %7E goes back to ~.
        return encodeUrl(value).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    /** Copies every attribute of from into to; an attribute to already has is kept unless overwrite is set. */
    public static void copyAttributes(DataItem from, DataItem to, boolean overwrite) {
        for (String name : from.getAttributeNames()) {
            // A null attribute in to counts as absent and is filled.
            if (overwrite || to.getAttribute(name) == null) {
                to.setAttribute(name, from.getAttribute(name));
            }
        }
    }
}
