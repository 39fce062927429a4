package CylaLio;

/** printf-style formatting (%s, %d) of a message. */
public class TextFormat {
    public static String format(String format, Object[] args) {
        // Uses the default locale; a %d with a non-number argument throws.
        return String.format(format, args);
    }
}
