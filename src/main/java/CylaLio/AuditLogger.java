/*
 * Declares logging callbacks that take a numeric code, a message, or groups of two to four strings
 * and ints, plus a flush. The interface alone fixes no meaning for the string slots or the order
 * in which callers use them.
 */
package CylaLio;

public interface AuditLogger {
    void logCode(int code, String message);

    void logDetailed(int code, String message, int number, String first, String second, String third, String fourth, int count);

    void logPair(String first, String second);

    void logTriple(String first, String second, String third);

    void logQuad(String first, String second, String third, String fourth);

    void logMessage(String message);

    void flush();

    void logEntry(String first, String second, int number, String third);

    void logInfo(String first, String second, String third);

    void logError(String first, String second, String third, String fourth);

    void logWarning(String first, String second, String third);

    void logEntryWarning(String first, String second, int number, String third);
}
