package CylaLio;

import java.net.URI;
import java.net.URISyntaxException;

/** An absolute URL taken apart; UrlInfo is the same under the name the OAuth helper uses. */
public class ParsedUrl {
    private final URI uri;

    public ParsedUrl(String url) throws URISyntaxException {
        this.uri = new URI(url);
        // A URI without a host is rejected. "example.com/path" has none, since it parses as a
        // relative path.
        if (uri.getHost() == null) {
            throw new URISyntaxException(url, "The URL has no host");
        }
    }

    public String getHost() {
        return uri.getHost();
    }
}
