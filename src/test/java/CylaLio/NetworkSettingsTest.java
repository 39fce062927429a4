/*
 * Checks network settings: an HTTP proxy with credentials and host exceptions, pool limits and
 * reuse, per-connection read-only state in the pool, SOCKS firewall choice and server certificate
 * trust. The proxy test points ProxyServer at the inherited StandIn server and names a host under
 * .invalid, which does not resolve, so a request can only succeed by going through the proxy.
 * NetworkSetup.proxy and NetworkSetup.trust are called directly, with no connection.
 */
package CylaLio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import javax.net.ssl.X509TrustManager;
import org.junit.jupiter.api.Test;

/** Proxy, firewall, SSLServerCert and connection pooling settings. */
public class NetworkSettingsTest extends StandIn {

    @Test
    void proxyCarriesRequestsToAHostThatDoesNotResolveUnlessExcepted() throws Exception {
        int before = StandIn.requests(server).size();
        String url = "jdbc:sapconcur:InitiateOAuth=OFF;OAuthAccessToken=t1;GeoLocation=http://concur.invalid;"
                + "ProxyServer=127.0.0.1;ProxyPort=" + server.getAddress().getPort() + ";";
        try (Connection c = DriverManager.getConnection(url + "ProxyUser=u;ProxyPassword=p");
                ResultSet rs = c.createStatement().executeQuery("SELECT * FROM Reports")) {
            assertTrue(rs.next());
        }
        List<String> log = StandIn.requests(server);
        assertTrue(log.get(before).startsWith("GET http://concur.invalid/api/v3.0/expense/reports"), log.get(before));
        // Credentials travel as Basic Proxy-Authorization, the base64 of user:password.
        assertTrue(log.get(before).endsWith(" -> 200 Proxy-Authorization: Basic " + Base64.getEncoder().encodeToString("u:p".getBytes())), log.get(before));
        // ProxyExceptions is a quoted, semicolon-separated host list; the listed host is contacted
        // directly, which fails on name lookup.
        try (Connection c = DriverManager.getConnection(url + "ProxyExceptions=\"other.invalid; concur.invalid\"")) {
            SQLException e = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT * FROM Reports"));
            assertTrue(e.getMessage().contains("Unknown host: concur.invalid"), e.getMessage());
        }
        assertEquals(log.size(), StandIn.requests(server).size());
    }

    @Test
    void poolHandsOutAtMostPoolMaxSizeAndReusesClosedConnections() throws Exception {
        // PoolMaxSize=1 hands out one connection; PoolWaitTime=1 makes a second request wait about
        // a second, as the 900 ms check shows, before failing.
        String url = StandIn.url(server, "UseConnectionPooling=true;PoolMaxSize=1;PoolWaitTime=1");
        Connection first = DriverManager.getConnection(url);
        long start = System.currentTimeMillis();
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url));
        assertTrue(System.currentTimeMillis() - start >= 900, "waited PoolWaitTime");
        assertTrue(e.getMessage().contains("PoolWaitTime"), e.getMessage());
        // The closed handle reports isClosed, yet the next getConnection hands out the same object
        // and it runs queries again.
        first.close();
        assertTrue(first.isClosed());
        try (Connection second = DriverManager.getConnection(url);
                ResultSet rs = second.createStatement().executeQuery("SELECT * FROM Reports")) {
            assertSame(first, second);
            assertTrue(rs.next());
        }
    }

    @Test
    void pooledConnectionsHaveSettingsOfTheirOwn() throws Exception {
        // PoolIdleTimeout=1 with PoolMinSize=0 lets an idle pooled connection be closed after
        // about a second.
        String url = StandIn.url(server, "UseConnectionPooling=true;PoolMaxSize=2;PoolIdleTimeout=1;PoolMinSize=0");
        Connection a = DriverManager.getConnection(url);
        try (Connection b = DriverManager.getConnection(url)) {
            // Read-only set on one pooled connection leaves the other writable.
            a.setReadOnly(true);
            assertFalse(b.isReadOnly());
            a.close();
            Thread.sleep(1500); // a is closed for idling
            // b still queries after a has been closed for idling.
            assertTrue(b.createStatement().executeQuery("SELECT * FROM Reports").next());
        }
    }

    @Test
    void readOnlyHintIsUndoneAndNotHandedOnByThePool() throws Exception {
        // The insert serves as the write probe; each run that goes through changes one row.
        String insert = "INSERT INTO Lists (Value, LevelCount) VALUES ('x', 2)";
        String url = StandIn.url(server, "UseConnectionPooling=true;PoolMaxSize=1");
        try (Connection a = DriverManager.getConnection(url)) {
            a.setReadOnly(true);
            // Read-only refuses the write with SQLException, and clearing it allows the write
            // again.
            assertThrows(SQLException.class, () -> a.createStatement().executeUpdate(insert));
            a.setReadOnly(false);
            assertEquals(1, a.createStatement().executeUpdate(insert));
            // Left read-only when closed; with a single pool slot, b gets the connection a
            // returned and must come back writable.
            a.setReadOnly(true);
        }
        try (Connection b = DriverManager.getConnection(url)) {
            assertFalse(b.isReadOnly());
            assertEquals(1, b.createStatement().executeUpdate(insert));
        }
    }

    @Test
    void socksFirewallAndServerCertificateTrust() throws Exception {
        Hashtable<String, Object> s = new Hashtable<String, Object>();
        // SOCKS5 with no port given uses port 1080; the host listed in ProxyExceptions goes
        // through the firewall while other hosts go through the HTTP proxy.
        s.put("FirewallType", "SOCKS5");
        s.put("FirewallServer", "127.0.0.1");
        s.put("ProxyServer", "127.0.0.1");
        s.put("ProxyExceptions", "concur.invalid");
        Proxy proxy = NetworkSetup.proxy(new ConnectionSettings(s), "concur.invalid");
        assertEquals(Proxy.Type.SOCKS, proxy.type());
        assertEquals(1080, ((InetSocketAddress) proxy.address()).getPort());
        assertEquals(Proxy.Type.HTTP, NetworkSetup.proxy(new ConnectionSettings(s), "other.invalid").type());

        // Takes two certificates from the JDK's default cacerts store; a null password is enough
        // for reading certificates.
        KeyStore cacerts = KeyStore.getInstance(new File(System.getProperty("java.home"), "lib/security/cacerts"), (char[]) null);
        List<String> aliases = Collections.list(cacerts.aliases());
        X509Certificate a = (X509Certificate) cacerts.getCertificate(aliases.get(0));
        X509Certificate b = (X509Certificate) cacerts.getCertificate(aliases.get(1));
        // The PEM text wraps the MIME base64 of the first certificate's DER encoding.
        String pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(a.getEncoded()) + "\n-----END CERTIFICATE-----\n";
        // trust(pem) accepts a chain of the given certificate and rejects the other with
        // CertificateException, while * accepts any chain.
        X509TrustManager trust = NetworkSetup.trust(pem);
        trust.checkServerTrusted(new X509Certificate[] {a}, "RSA");
        assertThrows(CertificateException.class, () -> trust.checkServerTrusted(new X509Certificate[] {b}, "RSA"));
        NetworkSetup.trust("*").checkServerTrusted(new X509Certificate[] {b}, "RSA");
    }
}
