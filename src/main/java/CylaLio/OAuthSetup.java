package CylaLio;

/** The OAuth settings every token request takes from the connection, and its options. */
public class OAuthSetup {

    /** The connection's Timeout (seconds, default 60). */
    public static OAuthOptions createOptions(ConnectionSettings settings) {
        OAuthOptions options = new OAuthOptions();
        options.timeout = PlatformUtil.parseInt(settings.get("Timeout"), 60);
        options.log = settings.getLog();
        return options;
    }

    /** The refresh token, verifier (authorization code) and scope of the connection. */
    public static void applyCommon(OAuthConfig config, ConnectionSettings settings) {
        config.set("refresh_token", settings.get("OAuthRefreshToken"));
        config.set("code", settings.get("OAuthVerifier"));
        config.set("scope", settings.get("Scope"));
    }
}
