package CylaLio;

/** A PageTokenStore whose token (a next link or a paging token) is taken once, by the next page's request. */
public class NextLinkTokenStore extends PageTokenStore {

    /** The stored token, which is removed. */
    public String getNextLink() {
        // Taking consumes the token: a second call gives null and hasToken() turns false.
        String link = token;
        token = null;
        return link;
    }
}
