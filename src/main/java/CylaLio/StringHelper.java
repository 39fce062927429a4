package CylaLio;

import java.nio.charset.StandardCharsets;

/** PlatformUtil under the name the CMS component uses, with the members only it names. */
public class StringHelper extends PlatformUtil {

    public static String normalize(String value) {
        // Null stays null rather than becoming empty.
        return value == null ? null : value.trim();
    }

    public static byte[] toBytes(String value) {
        // UTF-8 whatever the platform default; a null value throws.
        return value.getBytes(StandardCharsets.UTF_8);
    }
}
