package CylaLio;

import java.util.Hashtable;

/** The ErrorHandler of one HTTP exchange, as the handlers and the error mapper name it. */
public class SessionContext extends ErrorHandler {

    public SessionContext(Hashtable<String, String[]> options) {
        super(options);
    }

    public ConcurException getLastError() {
        // Same as getError, under the name the handlers use.
        return getError();
    }
}
