package CylaLio;

/** The parser factory as the write handler names it. */
public interface CursorProvider extends ParserFactory {
    ResultCursor fetch(String contentType, SessionContext session);

    @Override
    default ResponseParser createParser(String contentType, SessionContext session) {
        // The cast throws ClassCastException if fetch gives a cursor that is not a ResponseParser.
        return (ResponseParser) fetch(contentType, session);
    }
}
