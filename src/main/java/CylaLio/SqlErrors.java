/*
 * Builds OperationExceptions labelled with the category's string form or with NotSupported; wrap
 * hands a ConcurException back as it is and wraps any other exception with its message and cause.
 */
package CylaLio;

/** ErrorFactory under the name the SQL commands use, with the members only they name. */
public class SqlErrors extends ErrorFactory {

    public static ConcurException createWithCause(ErrorCategory category, String message, Exception cause, String arg) {
        return new OperationException(String.valueOf(category), format(message, arg), cause);
    }

    public static ConcurException notSupported(String message, String detail) {
        // The detail is appended straight after the message, with no separator.
        return new OperationException("NotSupported", message + detail);
    }

    public static ConcurException wrap(Exception e, ErrorCategory category) {
        return e instanceof ConcurException ? (ConcurException) e
                : new OperationException(String.valueOf(category), PlatformUtil.getMessage(e), e);
    }
}
