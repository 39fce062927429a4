package CylaLio;

import java.text.MessageFormat;

/**
 * Makes the driver's exceptions from a code or category and a message with {0}-style placeholders.
 * Errors, ProviderErrors, QueryErrors, SqlErrors, CommandErrors and ErrorBuilder are this factory under other
 * names.
 */
public class ErrorFactory {

    static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : MessageFormat.format(message.replace("'", "''"), args);
    }

    public static ConcurException create(int code, String message, Object[] args) {
        return new OperationException(String.valueOf(code), format(message, args));
    }

    public static ConcurException create(int code, ErrorCategory category, String message, Object... args) {
        return new OperationException(String.valueOf(category), format(message, args));
    }

    public static ConcurException create(ErrorCategory category, String message, Object... args) {
        return new OperationException(String.valueOf(category), format(message, args));
    }
}
