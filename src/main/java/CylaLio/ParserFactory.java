package CylaLio;

/**
 * Gives the HTTP exchange the parser for a response of the given content type, reporting errors to the given
 * session. QueryCallback and CursorProvider are this factory under other method names.
 */
public interface ParserFactory {
    /**
     * Called once per response, with that response's content type.
     */
    ResponseParser createParser(String contentType, SessionContext session);
}
