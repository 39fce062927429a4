package CylaLio;

import java.net.URISyntaxException;

/** ParsedUrl under the name the OAuth helper uses. */
public class UrlInfo extends ParsedUrl {

    public UrlInfo(String url) throws URISyntaxException {
        // Adds nothing; a malformed URL fails in ParsedUrl's constructor.
        super(url);
    }
}
