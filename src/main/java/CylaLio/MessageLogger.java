/*
 * A logger that takes plain lines and text messages, structured events with severity, file,
 * function and error code, and tuples of two to four strings, some with an integer flag, plus a
 * flush. It declares only signatures; how entries are stored is left to implementers.
 */
package CylaLio;

public interface MessageLogger
{

	public abstract void writeLogLine(int level, String message);

	public abstract void logEvent(int level, String message, int severity, String type, String filename, String function, String text, int errorCode);

	public abstract void logNameValue(String attribute, String content);

	public abstract void logTriple(String name, String field_name, String value);

	public abstract void recordTriple(String targetName, String name1, String name2);

	public abstract void logQuad(String name, String type, String name2, String name3);

	public abstract void flush();

	public abstract void logText(String message);

	public abstract void logTyped(String attribute, String content, int flag, String message);

	public abstract void recordTyped(String targetName, String name1, int flag, String message);

	public abstract void recordNamed(String field_name, String name2, String name3);

	public abstract void recordQuad(String name, String name2, String name3, String name4);
}
