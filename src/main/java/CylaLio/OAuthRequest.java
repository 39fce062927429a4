/*
 * Builds OAuth requests from one OAuthConfig, which every method reads when it is called.
 * fromConfig wraps the config, and setOptions may replace the default options before a token call.
 * getAccessToken and refreshAccessToken each write their grant's fields into a form and hand it to
 * post. post adds the client credentials, sends the form and gathers the JSON answer into a map
 * keyed by lower-case attribute names. getAuthorizationUrl only builds text and sends nothing.
 */
package CylaLio;

import java.util.Hashtable;

/**
 * An OAuth 2.0 request built from an OAuthConfig: the authorization URL to send a user to, and the token requests
 * (password or authorization code grant at access_token_url, refresh token grant at RefreshTokenUrl), posted as
 * a form; their JSON answer gives access_token, refresh_token and expires_in.
 */
public class OAuthRequest {
    private final OAuthConfig config;
    /**
     * Until setOptions is called, token requests use the defaults: timeout 0, no connection and no
     * sensitive attributes.
     */
    private OAuthOptions options = new OAuthOptions();

    private OAuthRequest(OAuthConfig config) {
        this.config = config;
    }

    public static OAuthRequest fromConfig(OAuthConfig config) {
        return new OAuthRequest(config);
    }

    public void setOptions(OAuthOptions options) {
        this.options = options;
    }

    /** authorize_url with the client, callback, scope and state of the request. */
    public String getAuthorizationUrl() throws ConcurException {
        String url = config.get("authorize_url");
        // The error text names the Region setting; config lookups ignore case, so "Region" finds a
        // value stored under any casing.
        if (PlatformUtil.isEmpty(url)) {
            throw ErrorFactory.create(0x50003, ErrorCategory.OAUTH, "No authorization URL is known for the Region {0}.", config.get("Region"));
        }
        // The URL already holds "?", so append puts "&" before every later pair; empty values are
        // left out, e.g. base?response_type=code&client_id=abc when no callback, scope or state is
        // set.
        StringBuilder sb = new StringBuilder(url).append("?response_type=code");
        append(sb, "client_id", config.get("client_id"));
        append(sb, "redirect_uri", config.get("callback_url"));
        append(sb, "scope", config.get("scope"));
        append(sb, "state", config.get("state"));
        return sb.toString();
    }

    /** A token by the config's grant: Password (user or company credentials) or Code (the verifier). */
    public Hashtable<String, String> getAccessToken() throws ConcurException {
        StringBuilder form = new StringBuilder();
        // The grant name is matched ignoring case; any other value, or none, takes the
        // authorization code branch below.
        if (PlatformUtil.equalsIgnoreCase(config.get("grant_type"), "Password")) {
            append(form, "grant_type", "password");
            // Under CompanyLevelAuth the company id and company request token are sent in the
            // username and password fields.
            boolean company = PlatformUtil.equalsIgnoreCase(config.get("authscheme"), "CompanyLevelAuth");
            append(form, "username", company ? config.get("CompanyId") : config.get("Username"));
            append(form, "password", company ? config.get("CompanyRequestToken") : config.get("password"));
        } else {
            // The code is checked before anything is built, so a missing verifier fails without a
            // network call.
            if (PlatformUtil.isEmpty(config.get("code"))) {
                throw ErrorFactory.create(0x50003, ErrorCategory.OAUTH, "OAuthVerifier (the code GetOAuthAuthorizationURL's page gives) or OAuthRefreshToken must be set to get an access token.");
            }
            append(form, "grant_type", "authorization_code");
            append(form, "code", config.get("code"));
            append(form, "redirect_uri", config.get("callback_url"));
        }
        // Both grants of this method go to access_token_url; only a refresh goes to
        // RefreshTokenUrl.
        return post(config.get("access_token_url"), form);
    }

    /** A new token for the refresh token. */
    public Hashtable<String, String> refreshAccessToken() throws ConcurException {
        if (PlatformUtil.isEmpty(config.get("refresh_token"))) {
            throw ErrorFactory.create(0x50003, ErrorCategory.OAUTH, "OAuthRefreshToken must be set to refresh the access token.");
        }
        StringBuilder form = new StringBuilder();
        append(form, "grant_type", "refresh_token");
        append(form, "refresh_token", config.get("refresh_token"));
        return post(config.get("RefreshTokenUrl"), form);
    }

    private Hashtable<String, String> post(String url, StringBuilder form) throws ConcurException {
        // The client id and secret are appended after the grant's own fields, so every token form
        // ends with them.
        append(form, "client_id", config.get("client_id"));
        append(form, "client_secret", config.get("client_secret"));
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        request.setOptions(ConcurHelper.errorMessagePaths());
        request.setTimeout(options.timeout);
        request.setConnection(options.connection);
        request.setAccept("application/json");
        request.setPayload("application/x-www-form-urlencoded");
        request.setRequestBody(form.toString());
        // Only the text before the first "&" is logged, which is always the grant_type pair, so
        // later pairs such as password and client_secret stay out of the log.
        if (request.getLog() != null) {
            request.getLog().log(2, LogCategory.OAUTH, "Token request (" + form.toString().split("&")[0] + ") to " + url);
        }
        final RequestContextImpl context = new RequestContextImpl();
        // The parser reads the JSON body under the root path /json and puts its rows into the
        // shared context, which is read once execute returns.
        HttpExchange exchange = new HttpExchange(request, new ParserFactory() {
            @Override
            public ResponseParser createParser(String contentType, SessionContext session) {
                JsonResponseParser parser = new JsonResponseParser(context);
                parser.setRootPath("/json");
                parser.setErrorHandler(session);
                return parser;
            }
        });
        // execute must finish before takeRows, since the rows exist only after the response is
        // parsed.
        exchange.execute("POST");
        Hashtable<String, String> token = new Hashtable<String, String>();
        for (DataItem row : context.takeRows()) {
            for (String name : row.getAttributeNames()) {
                // Names are lower-cased before the check, so the sensitive list must hold
                // lower-case names to match; when a name occurs in more than one row, the later
                // row's value replaces the earlier.
                if (!options.sensitiveAttributes().contains(name.toLowerCase())) {
                    token.put(name.toLowerCase(), row.getAttribute(name));
                }
            }
        }
        // An answer without access_token fails here, even when the request itself succeeded.
        if (token.get("access_token") == null) {
            throw ErrorFactory.create(0x50003, ErrorCategory.OAUTH, "The token endpoint gave no access_token.");
        }
        return token;
    }

    /**
     * Pairs with empty or null values are skipped. The separator is "&" when the builder holds "?"
     * or is not empty: an empty form gets "grant_type=password", and the next pair gets
     * "&username=...".
     */
    private static void append(StringBuilder sb, String name, String value) {
        if (!PlatformUtil.isEmpty(value)) {
            sb.append(sb.indexOf("?") >= 0 || sb.length() > 0 ? "&" : "").append(name).append('=').append(Util.urlEncode(value));
        }
    }
}
