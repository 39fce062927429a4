package CylaLio;

/** The text of a message; the driver ships its messages in English only, so the text is the key. */
public class MessageUtil {

    /**
     * The key comes back unchanged, so a null key gives null.
     */
    public static String get(String key) {
        return key;
    }
}
