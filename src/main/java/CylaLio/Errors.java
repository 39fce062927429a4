package CylaLio;

/** ErrorFactory under the name some callers use, with the member only they name. */
public class Errors extends ErrorFactory {

    /** As ErrorFactory.create, typed as the OperationException it is (its callers may throw only that). */
    public static OperationException create(int code, ErrorCategory category, String message, Object... args) {
        // The cast holds because every ErrorFactory.create builds an OperationException.
        return (OperationException) ErrorFactory.create(code, category, message, args);
    }
}
