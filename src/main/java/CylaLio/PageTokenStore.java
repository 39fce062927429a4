package CylaLio;

/** Keeps the token of the next page that a response gave, for the request of that page. */
public class PageTokenStore {
    protected String token;

    public void setToken(String token) {
        this.token = token;
    }

    /** True while a next page's token is stored. */
    public boolean hasToken() {
        // An empty token counts as none, which ends the paging.
        return !PlatformUtil.isEmpty(token);
    }
}
