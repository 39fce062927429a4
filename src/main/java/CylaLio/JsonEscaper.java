package CylaLio;

import com.fasterxml.jackson.core.io.JsonStringEncoder;

/** Escapes text for use inside a JSON string literal. */
public class JsonEscaper {

    public static String escape(String value) {
        // null gives empty text. The result has no surrounding quotes.
        return value == null ? "" : new String(JsonStringEncoder.getInstance().quoteAsString(value));
    }
}
