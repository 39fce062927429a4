package CylaLio;

/** The parser factory as the paging handler names it. */
public interface QueryCallback extends ParserFactory {
    ResultHandler createResult(String contentType, SessionContext session);

    @Override
    default ResponseParser createParser(String contentType, SessionContext session) {
        // The cast fails unless createResult returns a ResponseParser.
        return (ResponseParser) createResult(contentType, session);
    }
}
