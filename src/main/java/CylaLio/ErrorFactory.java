package CylaLio;

import java.text.MessageFormat;

/**
 * Makes the driver's exceptions from a code or category and a message with {0}-style placeholders.
 * Errors, ProviderErrors, QueryErrors, SqlErrors, CommandErrors and ErrorBuilder are this factory under other
 * names.
 */
public class ErrorFactory {

    static String format(String message, Object... args) {
        // MessageFormat reads a single quote as the start of quoted text, so quotes are doubled to
        // print as written ("can't" stays "can't"). Without arguments the message is returned as
        // is, braces included.
        return args == null || args.length == 0 ? message : MessageFormat.format(message.replace("'", "''"), args);
    }

    /**
     * The code, as text, is the exception's source.
     */
    public static ConcurException create(int code, String message, Object[] args) {
        return new OperationException(String.valueOf(code), format(message, args));
    }

    public static ConcurException create(int code, ErrorCategory category, String message, Object... args) {
        // The source is the category's text.
        return new OperationException(String.valueOf(category), format(message, args));
    }

    public static ConcurException create(ErrorCategory category, String message, Object... args) {
        return new OperationException(String.valueOf(category), format(message, args));
    }

    /** The service has no such record: the details' message, caused by the service's error. */
    public static ConcurException notFound(ErrorDetails details, ConcurException cause) {
        return new OperationException("NotFound", details.getMessage(), cause);
    }

    /** The service refused the credentials: the message says so, with the HTTP status and the service's text. */
    public static ConcurException authError(ErrorDetails details, ConcurException cause) {
        // Example: status 401 gives "Authentication failed (HTTP 401): " and then the message.
        // Without the property the parenthesis is left out.
        String status = details.getProperty("http.status_code");
        return new OperationException(String.valueOf(details.getCategory()), "Authentication failed"
                + (status == null ? "" : " (HTTP " + status + ")") + ": " + details.getMessage(), cause);
    }
}
