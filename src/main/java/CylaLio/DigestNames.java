package CylaLio;

/** Digest algorithm names in their standard (JCA) spelling. */
public class DigestNames {
    /** "SHA256", "SHA_256" and "SHA-256" all give "SHA-256"; other names come back as given. */
    public static String canonicalName(String name) {
        String key = name.replace("-", "").replace("_", "");
        // Matching is case-sensitive: "sha256" comes back as given, while "SHA_1" gives "SHA-1".
        return key.matches("SHA(1|224|256|384|512)") ? "SHA-" + key.substring(3) : name;
    }
}
