/*
 * Static helpers that set up and run the OAuth token exchange for a connection and keep the token
 * across runs. buildTokenRequest fills an OAuthConfig from the connection settings and turns it
 * into an OAuthRequest; this covers grant and scheme checks, client credentials, callback and
 * regional endpoints. getAccessToken first loads the saved settings file into _persist_ settings,
 * then reuses an unexpired token or requests a new one. renewAuthorization repeats the refresh
 * after a rejected request. requestToken stores each new token on the connection and, when the
 * connection initiates OAuth and names a file, rewrites that file.
 */
package CylaLio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Properties;

public class ConcurOAuthHelper
{
	/**
	 * These are the names requestToken writes. Reading a file back lower-cases each name under the
	 * _persist_ prefix, so OAuthRefreshToken becomes _persist_oauthrefreshtoken.
	 */
	private static final String[] SAVED = {"OAuthAccessToken", "OAuthRefreshToken", "OAuthExpiresIn", "OAuthTokenTimestamp"};

	/** InitiateOAuth is REFRESH or GETANDREFRESH: the driver gets and refreshes the access token itself. */
	public static boolean initiatesOAuth(ConcurConnection connection)
	{
		String initiate = connection.getProperty("InitiateOAuth");
		return TextUtil.equalsIgnoreCase(initiate, "REFRESH") || TextUtil.equalsIgnoreCase(initiate, "GETANDREFRESH");
	}

	/**
	 * The access token of a connection that was given none: the one saved in the OAuthSettingsLocation file
	 * (read into the _persist_ settings) until OAuthExpiresIn seconds after OAuthTokenTimestamp, else a new one by
	 * the refresh token, or with GETANDREFRESH and no refresh token by the grant of the connection.
	 */
	public static String getAccessToken(ConnectionSettings settings) throws ConcurException
	{
		File file = settingsFile(settings);
		if (file != null && file.isFile())
		{
			Properties saved = new Properties();
			try (InputStream in = new FileInputStream(file))
			{
				saved.load(in);
			}
			catch (IOException e)
			{
				throw ExceptionUtil.wrap(e);
			}
			// Loading must come before buildTokenRequest, which picks up the _persist_ access and
			// refresh tokens.
			for (String name : saved.stringPropertyNames())
				settings.set("_persist_" + name.toLowerCase(), saved.getProperty(name));
		}
		OAuthConfig config = new OAuthConfig();
		OAuthRequest request = buildTokenRequest(config, settings);
		if (!TextUtil.isEmpty(config.get("AccessToken")) && !expired(settings))
			settings.set("OAuthAccessToken", config.get("AccessToken"));
		else
			requestToken(request, settings, !TextUtil.isEmpty(config.get("refresh_token")) || !TextUtil.equalsIgnoreCase(settings.get("InitiateOAuth"), "GETANDREFRESH"));
		return settings.get("OAuthAccessToken");
	}

	/**
	 * After a 401 on a request of a connection that initiates OAuth and knows a refresh token: refreshes the
	 * token and gives the request the new authorization; false when there was nothing to refresh.
	 */
	public static boolean renewAuthorization(HttpRequest request) throws ConcurException
	{
		// The connection of the request must be a ConnectionSettings, or the cast fails.
		ConnectionSettings settings = (ConnectionSettings) request.getConnection();
		if (settings == null || request.getAuthorization() == null || !initiatesOAuth(settings))
			return false;
		OAuthConfig config = new OAuthConfig();
		OAuthRequest oauth = buildTokenRequest(config, settings);
		if (TextUtil.isEmpty(config.get("refresh_token")))
			return false;
		request.setAuthorization("Bearer " + requestToken(oauth, settings, true).get("access_token"));
		return true;
	}

	/**
	 * A new token by the refresh token or by the grant; the connection keeps it (OAuthAccessToken,
	 * OAuthRefreshToken, OAuthExpiresIn, OAuthTokenTimestamp) and, when it initiates OAuth, saves it to the
	 * OAuthSettingsLocation file.
	 */
	public static Hashtable<String, String> requestToken(OAuthRequest request, ConnectionSettings settings, boolean refresh)
			throws ConcurException
	{
		Hashtable<String, String> token = refresh ? request.refreshAccessToken() : request.getAccessToken();
		settings.set("OAuthAccessToken", token.get("access_token"));
		if (token.get("refresh_token") != null)
			settings.set("OAuthRefreshToken", token.get("refresh_token"));
		if (token.get("expires_in") != null)
			settings.set("OAuthExpiresIn", token.get("expires_in"));
		// expired measures from this millisecond value; expires_in 3600 makes the token count as
		// expired one hour after this moment.
		settings.set("OAuthTokenTimestamp", String.valueOf(System.currentTimeMillis()));
		File file = settingsFile(settings);
		if (file != null && initiatesOAuth(settings))
		{
			Properties saved = new Properties();
			for (String name : SAVED)
			{
				// A value on the connection wins over the one read from the file, so a name
				// missing from the latest response keeps its earlier saved value.
				String value = TextUtil.orDefault(settings.get(name), settings.get("_persist_" + name.toLowerCase()));
				if (!TextUtil.isEmpty(value))
					saved.setProperty(name, value);
			}
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			// The file is overwritten rather than appended and holds only the SAVED names.
			try (OutputStream out = new FileOutputStream(file))
			{
				saved.store(out, null);
			}
			catch (IOException e)
			{
				throw ExceptionUtil.wrap(e);
			}
		}
		return token;
	}

	private static File settingsFile(ConnectionSettings settings)
	{
		String location = settings.get("OAuthSettingsLocation");
		// An empty location means no settings file; otherwise the path goes through
		// LocalConnection.expandVariables first.
		return TextUtil.isEmpty(location) ? null : new File(LocalConnection.expandVariables(location));
	}

	/** The token is past OAuthExpiresIn seconds after OAuthTokenTimestamp (given or saved); false when either is unknown. */
	private static boolean expired(ConnectionSettings settings)
	{
		try
		{
			long expiresIn = Long.parseLong(TextUtil.orDefault(settings.get("OAuthExpiresIn"), settings.get("_persist_oauthexpiresin")));
			long timestamp = Long.parseLong(TextUtil.orDefault(settings.get("OAuthTokenTimestamp"), settings.get("_persist_oauthtokentimestamp")));
			// For example, a timestamp of 1000000 with expiresIn 60 counts as expired from 1060001
			// ms on.
			return timestamp + expiresIn * 1000 < System.currentTimeMillis();
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	public static OAuthRequest buildTokenRequest(OAuthConfig parser, ConnectionSettings settings)
			throws ConcurException
	{
		applyConnectionProperties(parser, settings);
		OAuthRequest request = OAuthRequest.fromConfig(parser);
		OAuthOptions options = OAuthSetup.createOptions(settings);
		// id_token is also added to sensitiveresponseattributes by applyConnectionProperties.
		options.sensitiveAttributes().add("id_token");
		request.setOptions(options);
		return request;
	}

	public static void applyConnectionProperties(OAuthConfig parser, ConnectionSettings settings)
			throws ConcurException
	{
		OAuthSetup.applyCommon(parser, settings);
		// A refresh token left by the common setup wins, and the saved one is only the fallback.
		if (TextUtil.isEmpty(parser.get("refresh_token")))
			parser.set("refresh_token", settings.get("_persist_oauthrefreshtoken"));
		parser.set("version", "2.0");
		parser.set("Region", settings.get("Region"));
		// id_token is appended to any configured list, so 'a' becomes 'a,id_token'.
		String sensitiveresponse = TextUtil.orDefault(parser.get("sensitiveresponseattributes"), "");
		if (TextUtil.isEmpty(sensitiveresponse))
			parser.set("sensitiveresponseattributes", "id_token");
		else
			parser.set("sensitiveresponseattributes", sensitiveresponse + "," + "id_token");
		boolean sandbox = TextUtil.toBoolean(settings.get("UseSandbox"), false);
		String geoLocation = resolveGeoLocation(parser, settings);
		String url = TextUtil.orDefault(settings.get("ConcurInstanceUrl"), geoLocation);
		try
		{
			String domain = (new UrlInfo(url)).getHost();
			if (TextUtil.equalsIgnoreCase(domain, "concursolutions.com"))
			{
				String concurInstance = "https://www.concursolutions.com";
			}
		}
		catch (Exception e) { }

		String grant = settings.get("oauthgranttype");
		String authscheme = settings.get("authscheme");
		String companyId = settings.get("CompanyId");
		String companyRequestToken = settings.get("CompanyRequestToken");
		String username = settings.get("Username");
		String password = settings.get("password");
		// OAuthPassword and CompanyLevelAuth force the Password grant whatever oauthgranttype
		// says; plain OAuth defaults to Code only when no grant is given.
		if (TextUtil.equalsIgnoreCase(authscheme, "OAuthPassword") || TextUtil.equalsIgnoreCase(authscheme, "CompanyLevelAuth"))
			grant = "Password";
		else if (TextUtil.isEmpty(grant) && TextUtil.equalsIgnoreCase(authscheme, "OAuth"))
			grant = "Code";
		parser.set("grant_type", grant);
		parser.set("authscheme", authscheme);
		// Password grants need CompanyId and CompanyRequestToken under CompanyLevelAuth, and
		// Username and password otherwise; a missing value throws.
		if (TextUtil.equalsIgnoreCase(grant, "Password"))
		{
			if (TextUtil.equalsIgnoreCase(authscheme, "CompanyLevelAuth"))
			{
				if (TextUtil.isEmpty(companyId) || TextUtil.isEmpty(companyRequestToken))
					throw ErrorFactory.create(0x50003, "CompanyId and CompanyRequestToken must be provided to setup a connection with CompanyLevelAuth.", new Object[0]);
				parser.set("CompanyId", companyId);
				parser.set("CompanyRequestToken", companyRequestToken);
			}
			else
			{
				if (TextUtil.isEmpty(username) || TextUtil.isEmpty(password))
					throw ErrorFactory.create(0x50003, "Username and Password must be provided to setup a connection.", new Object[0]);
				parser.set("Username", username);
				parser.set("password", password);
			}
		}
		else if (TextUtil.equalsIgnoreCase(authscheme, "OAuth") || TextUtil.equalsIgnoreCase(grant, "Code"))
		{
			// Any other scheme and grant combination throws; an unknown scheme with an empty grant
			// is one example.
			if (!TextUtil.isEmpty(username) || !TextUtil.isEmpty(password))
				throw ErrorFactory.create(0x50003, "Username and Password connection properties are not allowed when using the 'OAuth' AuthScheme.", new Object[0]);
		}
		else
		{
			throw ErrorFactory.create(0x50003, "The only valid AuthScheme options are OAuth, OAuthPassword, and CompanyLevelAuth.", new Object[0]);
		}
		// A token set on the connection wins over the saved one; with neither, AccessToken is not
		// set here.
		if (!TextUtil.isEmpty(settings.get("oauthaccesstoken")))
			parser.set("AccessToken", settings.get("oauthaccesstoken"));
		else if (!TextUtil.isEmpty(settings.get("_persist_oauthaccesstoken")))
			parser.set("AccessToken", settings.get("_persist_oauthaccesstoken"));
		// The callback comes from the config first, then from the connection's CallbackURL, then
		// from a fixed local default.
		if (!TextUtil.isEmpty(parser.get("CallbackURL")))
			parser.set("callback_url", parser.get("CallbackURL"));
		else if (!TextUtil.isEmpty(settings.get("CallbackURL")))
			parser.set("callback_url", settings.get("CallbackURL"));
		else
			parser.set("callback_url", "http://localhost:33333");
		if (settings.useHostedCallback())
		{
			// the hosted page redirects back to the original callback passed in state
			String origCallback = parser.get("callback_url");
			parser.set("callback_url", "https://oauth.provider.example/oauth/");
			parser.set("state", origCallback);
		}
		if (!TextUtil.isEmpty(settings.get("oauthclientid")))
			parser.set("client_id", settings.get("oauthclientid"));
		if (!TextUtil.isEmpty(settings.get("oauthclientsecret")))
			parser.set("client_secret", settings.get("oauthclientsecret"));
		// Endpoints depend on the Region copied from the settings above and on UseSandbox.
		setRegionEndpoints(parser, sandbox);
		// The refresh URL is built from the geo location rather than from the regional endpoints.
		parser.set("RefreshTokenUrl", geoLocation + "/net2/oauth2/getaccesstoken.ashx");
		if (TextUtil.isEmpty(parser.get("LoginId")) && !TextUtil.isEmpty(settings.get("LoginId")))
			parser.set("LoginId", settings.get("LoginId"));
	}

	/**
	 * In sandbox mode only US and EU are supported and any other region throws. Outside sandbox,
	 * US, EU and CN get endpoints, and any other region leaves both URLs unset.
	 */
	private static void setRegionEndpoints(OAuthConfig conn, boolean sandbox)
			throws ConcurException
	{
		String region = conn.get("Region");
		if (sandbox)
		{
			if (TextUtil.equalsIgnoreCase(region, "US"))
			{
				conn.set("access_token_url", TextUtil.format("https://{0}-impl.api.concursolutions.com/oauth2/v0/token", "us"));
				conn.set("authorize_url", TextUtil.format("https://www-{0}-impl.api.concursolutions.com/oauth2/v0/authorize", "us"));
			}
			else if (TextUtil.equalsIgnoreCase(region, "EU"))
			{
				conn.set("access_token_url", TextUtil.format("https://{0}-impl.api.concursolutions.com/oauth2/v0/token", "emea"));
				conn.set("authorize_url", TextUtil.format("https://www-{0}-impl.api.concursolutions.com/oauth2/v0/authorize", "emea"));
			}
			else
			{
				throw ErrorFactory.create(0x50003, "CN region is not supported in Sandbox environment.", new Object[0]);
			}
		}
		else if (TextUtil.equalsIgnoreCase(region, "US"))
		{
			conn.set("authorize_url", TextUtil.format("https://www-{0}.api.concursolutions.com/oauth2/v0/authorize", "us2"));
			conn.set("access_token_url", TextUtil.format("https://{0}.api.concursolutions.com/oauth2/v0/token", "us2"));
		}
		else if (TextUtil.equalsIgnoreCase(region, "EU"))
		{
			conn.set("authorize_url", TextUtil.format("https://www-{0}.api.concursolutions.com/oauth2/v0/authorize", "eu2"));
			conn.set("access_token_url", TextUtil.format("https://{0}.api.concursolutions.com/oauth2/v0/token", "eu2"));
		}
		else if (TextUtil.equalsIgnoreCase(region, "CN"))
		{
			conn.set("authorize_url", "https://www-cn.api.concurcdc.cn/oauth2/v0/authorize");
			conn.set("access_token_url", "https://cn.api.concurcdc.cn/oauth2/v0/token");
		}
	}

	private static String resolveGeoLocation(OAuthConfig parser, ConnectionSettings settings)
			throws ConcurException
	{
		// Also writes the chosen location into the config; with no GeoLocation setting, a fixed US
		// default is used.
		if (!TextUtil.isEmpty(settings.get("GeoLocation")))
			parser.set("GeoLocation", settings.get("GeoLocation"));
		else
			parser.set("GeoLocation", "https://us2.api.concursolutions.com");
		return parser.get("GeoLocation");
	}
}
