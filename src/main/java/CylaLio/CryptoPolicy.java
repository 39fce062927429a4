package CylaLio;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;

/** What the installed security providers allow. */
public class CryptoPolicy {
    /** 3DES is allowed when a provider offers it; a FIPS-only provider set may not. */
    public static boolean allowsTripleDes() {
        try {
            // This only asks for the cipher: no key is set and nothing is encrypted.
            Cipher.getInstance("DESede/CBC/PKCS5Padding");
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }
}
