package CylaLio;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * What to send to the service: URL, authorization, accepted type and the body, given as text, a file or a
 * stream. The options carry the paths of error messages in responses ("errormessagepath").
 */
public class HttpRequest implements RequestSettings {
    private String url;
    /**
     * The options start as an empty table, so getOptions returns null only after setOptions(null).
     */
    private Hashtable<String, String[]> options = new Hashtable<String, String[]>();
    private String authorization;
    private String requestBody;
    private String contentType;
    private String accept;
    private String file;
    private InputStream content;
    private int timeout;
    /**
     * Both the network settings and any refreshed token come from this connection, so it should be
     * set before the request is sent.
     */
    private ConcurConnection connection;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Hashtable<String, String[]> getOptions() {
        return options;
    }

    public void setOptions(Hashtable<String, String[]> options) {
        this.options = options;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    /** The body text; it is sent only with a method that carries a body. */
    public String getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    /** What the body is, sent as the Content-Type of a body. */
    public String getPayload() {
        return contentType;
    }

    public void setPayload(String contentType) {
        this.contentType = contentType;
    }

    public String getAccept() {
        return accept;
    }

    public void setAccept(String accept) {
        this.accept = accept;
    }

    /** A file whose bytes are the body; it wins over the stream and the text. */
    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public InputStream getContent() {
        return content;
    }

    public void setContent(InputStream content) {
        this.content = content;
    }

    /** Seconds to wait for the service; 0 waits without limit. */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** The connection the request is sent for: its network settings, and the token a 401 may refresh (ConcurOAuthHelper.renewAuthorization). */
    public ConcurConnection getConnection() {
        return connection;
    }

    public void setConnection(ConcurConnection connection) {
        this.connection = connection;
    }

    /** The connection's log, where the exchange records the request (null: none). */
    public ConnectionLog getLog() {
        // Only a ProviderConnection has a log. Any other connection, or no connection, gives null,
        // so callers must check before logging.
        return connection instanceof ProviderConnection ? ((ProviderConnection) connection).getLog() : null;
    }
}
