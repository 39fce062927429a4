package CylaLio;

/**
 * Growable text that can be reset and compared with a string.
 */
public class TextBuilder
{
  private final StringBuilder sb = new StringBuilder();

  public void setText(String text)
  {
    // Clears before appending, so earlier text never survives.
    sb.setLength(0);
    sb.append(text);
  }

  public TextBuilder append(String text)
  {
    sb.append(text);
    return this;
  }

  public boolean equalsText(String text)
  {
    // A null string is never equal.
    return text != null && sb.toString().equals(text);
  }

  @Override
  public String toString()
  {
    return sb.toString();
  }
}
