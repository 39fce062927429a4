package CylaLio;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

/**
 * Sends an HttpRequest with HttpURLConnection and reads the answer: a 2xx body goes to the parser the factory
 * gives for its content type; error statuses and error messages in a body become ConcurExceptions through the
 * ErrorResponseMapper. ServiceRequest is this exchange under the name the write handler uses.
 */
public class HttpExchange {
    protected final HttpRequest request;
    protected final ParserFactory factory;
    protected SessionContext session;
    private boolean streaming;
    private Object statement;
    private String method = "GET";
    /**
     * Set after one renewal, so a second 401 is reported instead of being retried again.
     */
    private boolean renewed;

    public HttpExchange(HttpRequest request, ParserFactory factory) {
        this.request = request;
        this.factory = factory;
    }

    /** When streaming, the body is sent in chunks and the response parsed as it arrives. */
    public void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }

    /** The SQL request this exchange serves; the error mapper compares its table with the original's. */
    public void setStatement(Object statement) {
        this.statement = statement;
    }

    public void setBody(String body) {
        request.setRequestBody(body);
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void execute() throws ConcurException {
        execute(method);
    }

    public void execute(String method) throws ConcurException {
        HttpURLConnection c = null;
        try {
            c = NetworkSetup.open(request);
            c.setRequestMethod(method);
            // Headers are set only when present; an empty value sends none.
            if (!PlatformUtil.isEmpty(request.getAuthorization())) {
                c.setRequestProperty("Authorization", request.getAuthorization());
            }
            if (!PlatformUtil.isEmpty(request.getAccept())) {
                c.setRequestProperty("Accept", request.getAccept());
            }
            // The body must be written before getResponseCode, which sends the request and reads
            // the answer.
            sendBody(c, method);

            int status = c.getResponseCode();
            if (request.getLog() != null) {
                request.getLog().log(2, LogCategory.HTTP, method + " " + request.getUrl() + " -> " + status);
            }
            // A 401 renews the authorization once and resends on a new connection. This connection
            // is still closed by the finally below.
            if (status == 401 && !renewed && ConcurOAuthHelper.renewAuthorization(request)) {
                renewed = true;
                execute(method);
                return;
            }
            String contentType = c.getContentType();
            // Without a session, one built from the request's options still finds messages at the
            // error paths.
            SessionContext errors = session != null ? session : new SessionContext(request.getOptions());
            ErrorResponseMapper mapper = new ErrorResponseMapper(errors).setRequest(statement);
            // Any 2xx status is success.
            if (status / 100 == 2) {
                ResponseParser parser = factory.createParser(contentType, errors);
                try (InputStream in = c.getInputStream()) {
                    // Unless streaming, the whole body is read before parsing starts.
                    InputStream body = streaming ? in : new ByteArrayInputStream(in.readAllBytes());
                    // Without a parser for the content type, the body is not parsed.
                    if (parser != null) {
                        parser.parse(body);
                    }
                }
                mapper.onResponse(status, null, null);
            } else {
                byte[] body;
                try (InputStream in = c.getErrorStream()) {
                    // The error stream is null when the answer has no body.
                    body = in == null ? new byte[0] : in.readAllBytes();
                }
                String message = null;
                try {
                    ResponseNode doc = ResponseNode.read(body, contentType);
                    // Error paths use '/' between segments.
                    message = doc == null ? null : errors.findMessage(doc, '/');
                } catch (Exception e) {
                    // a body that is not JSON or XML has no message to read
                }
                if (PlatformUtil.isEmpty(message)) {
                    // Fallback example: "HTTP 404 Not Found: <body>". The body is added only when
                    // it is shorter than 500 bytes.
                    message = "HTTP " + status + " " + PlatformUtil.ifEmpty(c.getResponseMessage(), "")
                            + (body.length > 0 && body.length < 500 ? ": " + new String(body, StandardCharsets.UTF_8).trim() : "");
                }
                // The status, as text, is the error's source.
                mapper.onResponse(status, body, new OperationException(String.valueOf(status), message));
            }
        } catch (UnknownHostException e) {
            // Caught separately so the message shows the host that could not be resolved.
            throw new OperationException(null, "Unknown host: " + e.getMessage(), e);
        } catch (IOException e) {
            throw ExceptionUtil.wrap(e);
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    /** The file, else the stream, else the text body; text is sent only with a method that carries a body. */
    private void sendBody(HttpURLConnection c, String method) throws IOException {
        InputStream content = null;
        if (!PlatformUtil.isEmpty(request.getFile())) {
            // The file stream is closed by the try that sends it.
            content = new FileInputStream(request.getFile());
        } else if (request.getContent() != null) {
            byte[] bytes;
            try (InputStream given = request.getContent()) {
                bytes = given.readAllBytes();
            }
            request.setContent(new ByteArrayInputStream(bytes)); // a resend after a 401 carries the same bytes
            content = new ByteArrayInputStream(bytes);
        } else if (request.getRequestBody() != null && !method.equals("GET") && !method.equals("DELETE")) {
            content = new ByteArrayInputStream(request.getRequestBody().getBytes(StandardCharsets.UTF_8));
        }
        if (content == null) {
            return;
        }
        c.setDoOutput(true);
        if (!PlatformUtil.isEmpty(request.getPayload())) {
            c.setRequestProperty("Content-Type", request.getPayload());
        }
        if (streaming) {
            // 0 asks for the default chunk size, so the body is not buffered to compute a length.
            c.setChunkedStreamingMode(0);
        }
        // Both streams close even when sending fails.
        try (InputStream in = content; OutputStream out = c.getOutputStream()) {
            in.transferTo(out);
        }
    }
}
