/*
 * An exception that carries a source label and a separate full message. The first two constructors
 * build the full message as source, ' -- ' and message, treating a null source as empty; the third
 * takes it as given. toString puts a non-empty source in brackets before the message.
 */
package CylaLio;

public class ConcurException extends Exception
{
	private String source;
	private String fullMessage;

	public ConcurException(String source, String message)
	{
		super(message);
		this.source = source;
		fullMessage = (source == null ? "" : source) + " -- " + message;
	}

	public ConcurException(String source, String message, Throwable cause)
	{
		super(message, cause);
		this.source = source;
		fullMessage = (source == null ? "" : source) + " -- " + message;
	}

	public ConcurException(String source, String message, String fullMessage)
	{
		super(message);
		this.source = source;
		this.fullMessage = fullMessage;
	}

	public String getFullMessage()
	{
		return fullMessage;
	}

	public void setFullMessage(String fullMessage)
	{
		this.fullMessage = fullMessage;
	}

	public String getSource()
	{
		return source;
	}

	@Override
	public String toString()
	{
		if (source != null && !source.equals(""))
			return "[" + source + "] " + getMessage();
		else
			return getMessage();
	}
}
