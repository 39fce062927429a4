package CylaLio;

import java.util.ArrayList;
import java.util.List;

/** How a token request runs: the seconds to wait, the connection's network settings, and the response attributes that are not given out. */
public class OAuthOptions {
    /**
     * OAuthRequest compares lowercased attribute names with this list, so entries must be
     * lowercase.
     */
    private final List<String> sensitive = new ArrayList<String>();
    int timeout;
    ConcurConnection connection;

    public List<String> sensitiveAttributes() {
        return sensitive;
    }
}
