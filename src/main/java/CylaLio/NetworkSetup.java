package CylaLio;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Opens the HttpURLConnection of a request with its connection's network settings and Timeout. A host not in
 * ProxyExceptions goes through the JVM's proxy settings with ProxyAutoDetect, else through ProxyServer:ProxyPort;
 * other requests go through the firewall (FirewallType TUNNEL: an HTTP CONNECT proxy; SOCKS4, SOCKS5: a SOCKS
 * proxy) when one is set, else direct. HTTPS through an HTTP proxy is tunnelled with CONNECT, plain HTTP is
 * forwarded: ProxySSLType AUTO, NEVER and TUNNEL take that way, ALWAYS (TLS to the proxy) the JDK can't do.
 */
final class NetworkSetup {
    /** The SOCKS firewalls' logins by "host:port"; the JDK asks only the default authenticator for them. */
    private static final Map<String, PasswordAuthentication> SOCKS_LOGINS = new ConcurrentHashMap<String, PasswordAuthentication>();

    /**
     * Static only: the logins map and default authenticator are shared by the whole JVM.
     */
    private NetworkSetup() {
    }

    /**
     * Opens but does not connect. The route, proxy and login come from the connection's settings;
     * Timeout is in seconds.
     */
    static HttpURLConnection open(HttpRequest request) throws IOException, ConcurException {
        URL url = new URL(request.getUrl());
        ConcurConnection s = request.getConnection();
        Proxy proxy = proxy(s, url.getHost());
        // Checked before any connection is opened. Only an HTTP proxy rejects ALWAYS; a SOCKS
        // firewall or a direct route ignores ProxySSLType.
        if (proxy != null && proxy.type() == Proxy.Type.HTTP && PlatformUtil.equalsIgnoreCase(get(s, "ProxySSLType"), "ALWAYS")) {
            throw ErrorFactory.create(ErrorCategory.SQL, "ProxySSLType ALWAYS (TLS to the proxy) is not supported; use AUTO.");
        }
        // A null proxy lets openConnection() ask the JVM's ProxySelector (ProxyAutoDetect).
        // Proxy.NO_PROXY goes direct even when the JVM has proxies set.
        HttpURLConnection c = (HttpURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy));
        // Seconds to milliseconds, e.g. Timeout 60 gives 60000; 0 leaves HttpURLConnection waiting
        // without a limit.
        c.setConnectTimeout(request.getTimeout() * 1000);
        c.setReadTimeout(request.getTimeout() * 1000);
        String route = route(s, url.getHost());
        // The route picks the names: ProxyUser/ProxyPassword or FirewallUser/FirewallPassword.
        // Without a user no login is set.
        if (route != null && !PlatformUtil.isEmpty(get(s, route + "User"))) {
            String user = get(s, route + "User");
            String password = PlatformUtil.ifEmpty(get(s, route + "Password"), "");
            // Only the proxy route has an auth scheme, default BASIC. The firewall route gets "",
            // so it never sends a Basic header but still gets the authenticator below.
            String scheme = route.equals("Proxy") ? PlatformUtil.ifEmpty(get(s, "ProxyAuthScheme"), "BASIC").toUpperCase() : "";
            // The Basic header is sent with the first request. With ProxyAutoDetect the proxy is
            // null, so the login is given only when the proxy challenges.
            if (scheme.equals("BASIC") && proxy != null) {
                // user "a", password "b" gives "a:b", which encodes to "YTpi".
                String login = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
                c.setRequestProperty("Proxy-Authorization", "Basic " + login);
            }
            // The JDK's SOCKS code asks only Authenticator.getDefault(), not the connection's
            // authenticator, so the login goes into the shared map.
            if (proxy != null && proxy.type() == Proxy.Type.SOCKS) {
                addSocksLogin((InetSocketAddress) proxy.address(), new PasswordAuthentication(user, password.toCharArray()));
            } else if (!scheme.equals("NONE")) {
                final PasswordAuthentication login = new PasswordAuthentication(user, password.toCharArray());
                c.setAuthenticator(new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        // Challenges from the target server get null, so the proxy login is never
                        // given to it.
                        return getRequestorType() == RequestorType.PROXY ? login : null;
                    }
                });
            }
        }
        // Without SSLServerCert, HTTPS keeps the JVM's default trust store and host check.
        if (c instanceof HttpsURLConnection && !PlatformUtil.isEmpty(get(s, "SSLServerCert"))) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                // The null key managers send no client certificate; the null SecureRandom takes
                // the default.
                context.init(null, new TrustManager[] {trust(get(s, "SSLServerCert"))}, null);
                ((HttpsURLConnection) c).setSSLSocketFactory(context.getSocketFactory());
            } catch (GeneralSecurityException e) {
                // Only the JSSE setup errors are wrapped here; an IOException from reading the
                // certificate file passes as it is.
                throw ExceptionUtil.wrap(e);
            }
            ((HttpsURLConnection) c).setHostnameVerifier((host, session) -> true);
        }
        return c;
    }

    /** "Proxy" when the host takes the proxy settings, "Firewall" when it takes the firewall's, null when direct. */
    private static String route(ConcurConnection s, String host) {
        // ProxyExceptions is a ';'-separated host list. A listed host skips the proxy and falls to
        // the firewall or goes direct.
        String[] exceptions = PlatformUtil.split(PlatformUtil.ifEmpty(get(s, "ProxyExceptions"), ""), true, ';');
        if (!PlatformUtil.containsValue(exceptions, host, true)
                && (PlatformUtil.toBoolean(get(s, "ProxyAutoDetect"), false) || !PlatformUtil.isEmpty(get(s, "ProxyServer")))) {
            return "Proxy";
        }
        // An empty FirewallType counts as NONE. A firewall also needs FirewallServer, else the
        // route is direct.
        boolean firewall = !PlatformUtil.equalsIgnoreCase(PlatformUtil.ifEmpty(get(s, "FirewallType"), "NONE"), "NONE");
        return firewall && !PlatformUtil.isEmpty(get(s, "FirewallServer")) ? "Firewall" : null;
    }

    /** The proxy a request to the host goes through; null lets the JVM's proxy settings choose (ProxyAutoDetect). */
    static Proxy proxy(ConcurConnection s, String host) {
        String route = route(s, host);
        // No route means explicitly direct (NO_PROXY), not "let the JVM decide" (null).
        if (route == null) {
            return Proxy.NO_PROXY;
        }
        if (route.equals("Proxy") && PlatformUtil.toBoolean(get(s, "ProxyAutoDetect"), false)) {
            return null;
        }
        // FirewallType is never null here, since the route is "Firewall" only when it is set and
        // not NONE. TUNNEL is an HTTP CONNECT proxy; any other type is SOCKS.
        boolean http = route.equals("Proxy") || get(s, "FirewallType").equalsIgnoreCase("TUNNEL");
        int port = PlatformUtil.parseInt(get(s, route + "Port"), 0);
        // A missing or non-positive port defaults to 80 for HTTP and 1080 for SOCKS. For example,
        // FirewallType SOCKS5 with FirewallPort "0" uses port 1080. The address is left unresolved
        // for the JDK to resolve at connect time.
        InetSocketAddress address = InetSocketAddress.createUnresolved(get(s, route + "Server"), port > 0 ? port : http ? 80 : 1080);
        return new Proxy(http ? Proxy.Type.HTTP : Proxy.Type.SOCKS, address);
    }

    /**
     * The trust of SSLServerCert: "*" accepts any server certificate; else the server's chain must lead to the
     * PEM certificate(s) given as text or as a file path, whatever host name they carry.
     */
    static X509TrustManager trust(String cert) throws IOException, GeneralSecurityException {
        // Spaces around "*" still match.
        if (cert.trim().equals("*")) {
            return new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    // An empty issuer list, so no client certificate is chosen by issuer.
                    return new X509Certificate[0];
                }
            };
        }
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        // A KeyStore must be loaded before entries can be set; null, null gives an empty in-memory
        // store.
        store.load(null, null);
        // Text holding a PEM header is read as the certificate itself; anything else is a file
        // path, trimmed. PEM is ASCII.
        try (InputStream in = cert.contains("-----BEGIN")
                ? new ByteArrayInputStream(cert.getBytes(StandardCharsets.US_ASCII)) : new FileInputStream(cert.trim())) {
            // generateCertificates reads every certificate in the stream, so a bundle adds each
            // one.
            for (Certificate c : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                // Aliases follow the store size: three certificates become cert0, cert1 and cert2.
                store.setCertificateEntry("cert" + store.size(), c);
            }
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Only the given certificates are trust anchors; the JVM's cacerts is not consulted.
        factory.init(store);
        return (X509TrustManager) factory.getTrustManagers()[0];
    }

    /** Registers a SOCKS login; the first installs a default authenticator that asks the previous one for the rest. */
    private static synchronized void addSocksLogin(InetSocketAddress firewall, PasswordAuthentication login) {
        // Checked before the put, so only the first login installs the authenticator. Entries are
        // never removed, so it is installed once per JVM. The method is synchronized so two first
        // logins cannot both wrap it.
        if (SOCKS_LOGINS.isEmpty()) {
            // Kept so requests that are not for a registered SOCKS firewall still reach whatever
            // authenticator was set before.
            final Authenticator previous = Authenticator.getDefault();
            Authenticator.setDefault(new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    // The key must be built the same way as at the put: host string, ":" and port.
                    PasswordAuthentication found = SOCKS_LOGINS.get(getRequestingHost() + ":" + getRequestingPort());
                    // An unknown host with no earlier authenticator gets null, meaning no login.
                    return found != null || previous == null ? found : previous.requestPasswordAuthenticationInstance(getRequestingHost(),
                            getRequestingSite(), getRequestingPort(), getRequestingProtocol(), getRequestingPrompt(),
                            getRequestingScheme(), getRequestingURL(), getRequestorType());
                }
            });
        }
        // A later login for the same host:port replaces the earlier one for every connection.
        SOCKS_LOGINS.put(firewall.getHostString() + ":" + firewall.getPort(), login);
    }

    private static String get(ConcurConnection s, String name) {
        // A null connection reads every setting as null, so all defaults apply and requests go
        // direct.
        return s == null ? null : s.getProperty(name);
    }
}
