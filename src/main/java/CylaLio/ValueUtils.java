package CylaLio;

/** PlatformUtil under the name the script output classes use, with the members only they name. */
public class ValueUtils extends PlatformUtil {

    /** Splits "prefix:name" at the first colon; a name without colon has no prefix. Null when there is no name. */
    public static AttributeName parseAttributeName(String attr) {
        if (isEmpty(attr)) {
            return null;
        }
        // Only the first colon splits, so "a:b:c" gives prefix "a" and name "b:c".
        int pos = attr.indexOf(':');
        String name = pos < 0 ? attr : attr.substring(pos + 1);
        // A trailing colon, as in "x:", leaves an empty name, which counts as no name.
        if (name.length() == 0) {
            return null;
        }
        return new AttributeName(pos < 0 ? null : attr.substring(0, pos), name);
    }

    /** True when the command's tab-separated "name=value" pairs (or bare names) include the name. */
    public static boolean hasParameter(String name, WriterContext.Command command) {
        if (command == null || isEmpty(command.text)) {
            return false;
        }
        for (String pair : split(command.text, "\t")) {
            // A bare name without '=' is compared whole. Spaces around the name part are trimmed
            // before comparing.
            int eq = pair.indexOf('=');
            if ((eq < 0 ? pair : pair.substring(0, eq)).trim().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEqual(String a, String b) {
        return stringEquals(a, b, false);
    }
}
