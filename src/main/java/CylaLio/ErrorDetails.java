/*
 * Holds what a failed service call reported: a category, a message and named properties. A nested
 * Builder fills these in one step at a time.
 */
package CylaLio;

import java.util.Hashtable;

/** What an error response tells: category, message and properties such as http.status_code. */
public class ErrorDetails {
    /**
     * Stays null unless the Builder sets it, because the public constructor never assigns it.
     */
    private ErrorCategory category;
    private String message;
    /**
     * A Hashtable rejects null keys and values, so property throws NullPointerException on a null
     * name or value, and getProperty does so on a null name.
     */
    private final Hashtable<String, String> properties = new Hashtable<String, String>();

    public ErrorDetails(String message) {
        this.message = message;
    }

    public ErrorCategory getCategory() {
        return category;
    }

    public String getMessage() {
        return message;
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public static class Builder {
        /**
         * The Builder owns one instance from the start, and build returns that same object. Calls
         * made after build therefore still change the details already returned, and two builds
         * give the same object.
         */
        private final ErrorDetails details = new ErrorDetails(null);

        public Builder category(ErrorCategory category) {
            details.category = category;
            return this;
        }

        /** Nothing reads the code. */
        public Builder code(int code) {
            return this;
        }

        public Builder property(String name, String value) {
            details.properties.put(name, value);
            return this;
        }

        public Builder message(String message) {
            details.message = message;
            return this;
        }

        public ErrorDetails build() {
            return details;
        }
    }
}
