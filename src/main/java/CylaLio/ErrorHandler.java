package CylaLio;

import java.util.Hashtable;

/**
 * Holds the error a response reports: the first message found at one of the error-message paths (option
 * "errormessagepath") of a parsed response. SessionContext is this holder under the name the handlers use.
 */
public class ErrorHandler {
    private final String[] paths;
    private OperationException error;

    public ErrorHandler(Hashtable<String, String[]> options) {
        String[] p = options == null ? null : options.get("errormessagepath");
        // With no options, or without this option, no path is read and findMessage always gives
        // null.
        this.paths = p == null ? new String[0] : p;
    }

    /** The error found in the response, or null. */
    public OperationException getError() {
        return error;
    }

    /** The text at the first error path that holds one (an element with children is no message), or null. */
    String findMessage(ResponseNode document, char separator) {
        // Paths are tried in option order. The first non-empty text wins, and later paths are not
        // read.
        for (String path : paths) {
            String[] segments = ResponseNode.split(path, separator);
            for (ResponseNode node : document.select(segments, 0, segments.length, true)) {
                if (node.isText() && !PlatformUtil.isEmpty(node.text)) {
                    return node.text;
                }
            }
        }
        return null;
    }

    /** Records the message the document holds at an error path, if any, as the error. */
    void inspect(ResponseNode document, char separator) {
        String message = findMessage(document, separator);
        // Only the first error is kept; later messages do not replace it. Its source is null.
        if (message != null && error == null) {
            error = new OperationException(null, message);
        }
    }
}
