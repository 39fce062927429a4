package CylaLio;

/** ErrorFactory under the name the commands use, with the member only they name. */
public class CommandErrors extends ErrorFactory {

    /** 240: no connection; 201: the connection is closed. */
    public static ConcurException fromCode(int code) {
        // Other codes get a generic message, e.g. 500 gives "Error 500."; the code also becomes
        // the exception's text code.
        String message = code == 240 ? "There is no connection." : code == 201 ? "The connection is closed." : "Error " + code + ".";
        return new OperationException(String.valueOf(code), message);
    }
}
