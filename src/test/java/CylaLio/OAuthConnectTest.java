package CylaLio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** InitiateOAuth REFRESH and GETANDREFRESH: the token got before the first request, saved, reused, refreshed. */
public class OAuthConnectTest extends StandIn {
    /** Runs SELECT * FROM Reports (3 rows in the stand-in); the token requests the stand-in answered meanwhile. */
    private static List<String> selectReports(String settings) throws Exception {
        // Log position before connecting; only requests after it are inspected.
        int before = StandIn.requests(server).size();
        // The caller's settings follow GeoLocation, so each test picks InitiateOAuth, tokens and
        // the settings file itself.
        try (Connection c = DriverManager.getConnection("jdbc:sapconcur:GeoLocation=http://127.0.0.1:"
                + server.getAddress().getPort() + ";" + settings);
                ResultSet rs = c.createStatement().executeQuery("SELECT * FROM Reports")) {
            int rows = 0;
            while (rs.next()) {
                rows++;
            }
            // Reading every row also brings any paging requests into the window; the filter below
            // keeps only the token requests.
            assertEquals(3, rows);
        }
        List<String> requests = StandIn.requests(server);
        return requests.subList(before, requests.size()).stream().filter(r -> r.contains("getaccesstoken")).toList();
    }

    private static Properties load(Path file) throws Exception {
        Properties p = new Properties();
        try (Reader in = new FileReader(file.toFile())) {
            p.load(in);
        }
        return p;
    }

    @Test
    public void connectRefreshesAndSavesTheTokens(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("oauth.txt");
        String settings = "InitiateOAuth=GETANDREFRESH;OAuthSettingsLocation=" + file;
        // GETANDREFRESH with only a refresh token fetches an access token once, before the first
        // data request.
        assertEquals(List.of("POST /net2/oauth2/getaccesstoken.ashx -> 200"), selectReports(settings + ";OAuthRefreshToken=refresh-seed-1"));
        Properties saved = load(file);
        // The file keeps the given refresh token, an OAuthExpiresIn of 3600 and the new access
        // token.
        assertEquals("refresh-seed-1", saved.getProperty("OAuthRefreshToken"));
        assertEquals("3600", saved.getProperty("OAuthExpiresIn"));
        assertTrue(saved.getProperty("OAuthAccessToken").length() > 10);

        // A fresh settings file, so the tokens just saved are not picked up.
        String unsaved = "InitiateOAuth=GETANDREFRESH;OAuthSettingsLocation=" + dir.resolve("other.txt");
        // An unknown refresh token fails with this message; with no token at all the error points
        // at OAuthVerifier.
        SQLException e = assertThrows(SQLException.class, () -> selectReports(unsaved + ";OAuthRefreshToken=nope"));
        assertTrue(e.getMessage().contains("The refresh token is not valid"), e.getMessage());
        e = assertThrows(SQLException.class, () -> selectReports(unsaved));
        assertTrue(e.getMessage().contains("OAuthVerifier"), e.getMessage());
    }

    @Test
    public void savedTokensAreReusedUntilTheyExpire(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("oauth.txt");
        Properties saved = new Properties();
        saved.setProperty("OAuthAccessToken", "t1");
        saved.setProperty("OAuthRefreshToken", "refresh-seed-1");
        saved.setProperty("OAuthExpiresIn", "3600");
        // Stamped now with 3600 seconds to live, so the saved token is current and no token
        // request is made.
        saved.setProperty("OAuthTokenTimestamp", String.valueOf(System.currentTimeMillis()));
        try (Writer out = new FileWriter(file.toFile())) {
            saved.store(out, null);
        }
        String settings = "InitiateOAuth=GETANDREFRESH;OAuthSettingsLocation=" + file;
        assertEquals(List.of(), selectReports(settings));

        // Moving the stamp back 3601000 ms, 3601 seconds, puts the token one second past expiry,
        // so one refresh is made and a different access token is saved.
        saved.setProperty("OAuthTokenTimestamp", String.valueOf(System.currentTimeMillis() - 3601000));
        try (Writer out = new FileWriter(file.toFile())) {
            saved.store(out, null);
        }
        assertEquals(1, selectReports(settings).size());
        assertNotEquals("t1", load(file).getProperty("OAuthAccessToken"));
    }

    @Test
    public void a401IsFollowedByOneRefresh(@TempDir Path dir) throws Exception {
        // The stale access token is rejected with 401, and the refresh token lets REFRESH recover.
        String settings = "OAuthAccessToken=stale;OAuthRefreshToken=refresh-seed-1;OAuthSettingsLocation=" + dir.resolve("oauth.txt");
        int before = StandIn.requests(server).size();
        // REFRESH retries once: the 401, one token request, then the same GET answered 200.
        selectReports("InitiateOAuth=REFRESH;" + settings);
        List<String> requests = StandIn.requests(server);
        assertEquals(List.of("GET /api/v3.0/expense/reports?limit=25 -> 401", "POST /net2/oauth2/getaccesstoken.ashx -> 200",
                "GET /api/v3.0/expense/reports?limit=25 -> 200"), requests.subList(before, requests.size()));
        // With InitiateOAuth=OFF no refresh follows, and the 401 reaches the SQLException.
        SQLException e = assertThrows(SQLException.class, () -> selectReports("InitiateOAuth=OFF;" + settings));
        assertTrue(e.getMessage().contains("401"), e.getMessage());
        // the resend carries the same content as the first send
        try (Connection c = DriverManager.getConnection("jdbc:sapconcur:InitiateOAuth=REFRESH;OAuthAccessToken=stale-c;OAuthRefreshToken=refresh-seed-1;"
                + "GeoLocation=http://127.0.0.1:" + server.getAddress().getPort() + ";OAuthSettingsLocation=" + dir.resolve("upload.txt"));
                ResultSet rs = c.createStatement().executeQuery("EXEC UploadReceiptImage @Content = 'receipt text bytes'")) {
            // The upload starts with a stale token, so it can only succeed after a refresh and a
            // resend.
            assertTrue(rs.next() && rs.getBoolean("Success"));
        }
        requests = StandIn.requests(server);
        // The last logged request is the resent upload POST, answered 200.
        assertEquals("POST /api/v3.0/expense/receiptimages -> 200", requests.get(requests.size() - 1));
    }

    @Test
    public void passwordGrantRequest() throws Exception {
        Hashtable<String, Object> p = new Hashtable<String, Object>();
        // OAuthPassword with Region EU: the token URL for that region, grant type Password, and
        // the username and password copied into the config.
        p.put("AuthScheme", "OAuthPassword");
        p.put("Region", "EU");
        p.put("Username", "alice");
        p.put("Password", "pw");
        OAuthConfig config = new OAuthConfig();
        ConcurOAuthHelper.buildTokenRequest(config, new ConnectionSettings(p));
        assertEquals("https://eu2.api.concursolutions.com/oauth2/v0/token", config.get("access_token_url"));
        assertEquals("Password", config.get("grant_type"));
        assertEquals("alice", config.get("Username"));
        assertEquals("pw", config.get("password"));

        // CompanyLevelAuth fills the same config; the grant type stays Password and the company id
        // and request token are added.
        p.put("AuthScheme", "CompanyLevelAuth");
        p.put("CompanyId", "C1");
        p.put("CompanyRequestToken", "crt");
        ConcurOAuthHelper.buildTokenRequest(config, new ConnectionSettings(p));
        assertEquals("Password", config.get("grant_type"));
        assertEquals("C1", config.get("CompanyId"));
        assertEquals("crt", config.get("CompanyRequestToken"));
        // Without CompanyRequestToken, building the request throws ConcurException.
        p.remove("CompanyRequestToken");
        assertThrows(ConcurException.class, () -> ConcurOAuthHelper.buildTokenRequest(new OAuthConfig(), new ConnectionSettings(p)));
    }
}
