package CylaLio;

/** ErrorFactory under the name the filter builder uses, with the member only it names. */
public class QueryErrors extends ErrorFactory {

    /** The message's placeholders are filled from args; detail is kept as the exception's source. */
    public static ConcurException build(String message, String detail, Object[] args) {
        // The detail goes first, as the exception's source; the formatted message second.
        return new OperationException(detail, format(message, args));
    }
}
