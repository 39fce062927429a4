package CylaLio;

import java.util.ArrayList;
import java.util.List;

/** How a token request runs: the seconds to wait, and the response attributes that are not given out. */
public class OAuthOptions {
    private final List<String> sensitive = new ArrayList<String>();
    int timeout;
    ConnectionLog log;

    public List<String> sensitiveAttributes() {
        return sensitive;
    }
}
