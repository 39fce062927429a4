/*
 * Tests the driver's JDBC entry points and how a connection string and caller Properties become
 * ConnectionSettings. It covers which URL prefixes are accepted, how the URL and Properties merge,
 * key normalisation and validation, quoted values, what getPropertyInfo reports, and that
 * malformed strings fail with SQLException. The settings helper opens a connection and returns its
 * settings; props builds Properties from alternating names and values.
 */
package CylaLio;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class DriverTest {
    /**
     * The trailing semicolon lets tests append further pairs directly.
     */
    static final String URL = "jdbc:sapconcur:InitiateOAuth=OFF;OAuthAccessToken=t1;GeoLocation=http://127.0.0.1:8089;";

    static ConnectionSettings settings(String url, Properties props) throws SQLException {
        return ((ConnectionImpl) DriverManager.getConnection(url, props)).getSettings();
    }

    static Properties props(String... keyValues) {
        Properties p = new Properties();
        // Arguments must alternate name and value; an odd count makes keyValues[i + 1] throw
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < keyValues.length; i += 2) {
            p.setProperty(keyValues[i], keyValues[i + 1]);
        }
        return p;
    }

    @Test
    void acceptsItsUrlsOnly() throws SQLException {
        Driver driver = DriverManager.getDriver(URL);
        assertTrue(driver instanceof SapConcurDriver);
        // Prefix matching ignores case, so an all-uppercase prefix is accepted.
        assertTrue(driver.acceptsURL("JDBC:CDATA:SAPCONCUR:"));
        assertFalse(driver.acceptsURL("jdbc:h2:mem:x"));
        // Under the JDBC contract, a URL meant for another driver gets null rather than an
        // exception, which lets DriverManager try other drivers.
        assertNull(driver.connect("jdbc:h2:mem:x", new Properties()));
        // index 0 of the product list is the driver itself, not a URL alias
        assertFalse(driver.acceptsURL("jdbc:jdbc:sapconcur:"));
    }

    @Test
    void systemSettingLimitsPrefixes() throws SQLException {
        Driver driver = new SapConcurDriver();
        // The property is read on each acceptsURL call, so the same driver instance answers
        // differently; the finally block clears it so later tests see the default.
        System.setProperty("cdata.jdbc.useCDataPrefixOnly", "true");
        try {
            assertFalse(driver.acceptsURL(URL));
            assertTrue(driver.acceptsURL("jdbc:cdata:sapconcur:InitiateOAuth=OFF"));
        } finally {
            System.clearProperty("cdata.jdbc.useCDataPrefixOnly");
        }
        assertTrue(driver.acceptsURL(URL));
    }

    @Test
    void connects() throws SQLException {
        Connection conn = DriverManager.getConnection(URL, "", "");
        ConnectionSettings s = ((ConnectionImpl) conn).getSettings();
        assertEquals("http://127.0.0.1:8089", s.get("GeoLocation"));
        // Region falls back to US when neither source sets it.
        assertEquals("US", s.get("Region"));
        // SchemaCacheDuration has no default, so get returns null.
        assertNull(s.get("SchemaCacheDuration"));
        conn.close();
        assertTrue(conn.isClosed());
    }

    @Test
    void describesProperties() throws SQLException {
        String url = "jdbc:sapconcur:Auth_Scheme=OAuthPassword;Region=EU";
        // The URL sets Auth_Scheme and Region, while the Properties set Region and UseSandbox.
        DriverPropertyInfo[] infos = DriverManager.getDriver(url).getPropertyInfo(url, props("Region", "CN", "UseSandbox", "true"));
        // Seventy entries come back for three given values, so the list also describes settings
        // that were not passed.
        assertEquals(70, infos.length);
        Map<String, DriverPropertyInfo> byName = new HashMap<String, DriverPropertyInfo>();
        for (DriverPropertyInfo info : infos) {
            byName.put(info.name, info);
        }
        // The URL key Auth_Scheme is reported under AuthScheme, with the underscore dropped.
        assertEquals("OAuthPassword", byName.get("AuthScheme").value);
        assertEquals(3, byName.get("AuthScheme").choices.length);
        // The URL's EU wins over the caller's CN.
        assertEquals("EU", byName.get("Region").value);
        assertEquals("true", byName.get("UseSandbox").value);
        // InitiateOAuth reports OFF although neither source set it.
        assertEquals("OFF", byName.get("InitiateOAuth").value);
        assertTrue(byName.get("Password").required);
    }

    @Test
    void urlWinsOverCallerProperties() throws SQLException {
        ConnectionSettings s = settings(URL + "Region=EU", props("Region", "CN", "Timeout", "5"));
        // Lowercase lookups find keys given in mixed case.
        assertEquals("EU", s.get("region"));
        assertEquals("5", s.get("timeout"));
    }

    @Test
    void normalisesKeys() throws SQLException {
        // Spaces and underscores are dropped from keys and case is ignored, so "O Auth_Client_Id"
        // is found as oauthclientid, but a leading _persist_ keeps its underscores:
        // _persist_O_Auth becomes _persist_o_auth.
        ConnectionSettings s = settings("jdbc:sapconcur:Geo Location=http://h;_persist_O_Auth=x", props("O Auth_Client_Id", "c1"));
        assertEquals("c1", s.get("oauthclientid"));
        assertEquals("http://h", s.get("geolocation"));
        assertEquals("x", s.get("_persist_o_auth"));
    }

    @Test
    void validatesKeysUnlessNovalidation() throws SQLException {
        assertThrows(SQLException.class, () -> settings(URL + "Colour=red", new Properties()));
        assertThrows(SQLException.class, () -> settings(URL, props("Colour", "red")));
        // URL.substring(15) removes the 15-character driver prefix so the pairs follow
        // novalidation:; unknown keys from both the URL and the Properties are then accepted.
        assertEquals("red", settings("jdbc:sapconcur:novalidation:" + URL.substring(15) + "Colour=red", props("Shade", "dark")).get("colour"));
    }

    @Test
    void configPrefixSetsDriverConfigOnly() throws SQLException {
        // A config: segment after the prefix sets DriverConfigOnly to true; without it the setting
        // is absent.
        assertEquals("true", settings("jdbc:cdata:sapconcur:config:InitiateOAuth=OFF", new Properties()).get("DriverConfigOnly"));
        assertNull(settings("jdbc:cdata:sapconcur:InitiateOAuth=OFF", new Properties()).get("DriverConfigOnly"));
    }

    @Test
    void parsesQuotedValues() throws SQLException {
        // Inside double quotes a semicolon is literal and a doubled quote stands for one quote, so
        // the value comes out as a;"b".
        assertEquals("a;\"b\"", settings("jdbc:sapconcur:Other=\"a;\"\"b\"\"\"", new Properties()).get("other"));
    }

    @Test
    void malformedStringGivesSqlException() {
        Driver driver = assertDoesNotThrow(() -> DriverManager.getDriver(URL));
        // The four cases are an unclosed quote, a key with no value, an empty key, and text after
        // a closing single quote; each must raise SQLException from both connect and
        // getPropertyInfo, even with null Properties.
        for (String bad : new String[] { "Other=\"open", "Region", "=EU", "Other='a'b" }) {
            assertThrows(SQLException.class, () -> driver.connect("jdbc:sapconcur:" + bad, new Properties()), bad);
            assertThrows(SQLException.class, () -> driver.getPropertyInfo("jdbc:sapconcur:" + bad, null), bad);
        }
    }
}
