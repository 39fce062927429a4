package CylaLio;

/**
 * An item attribute name split at its first colon: "rss:title" has prefix "rss" and name "title".
 */
public class AttributeName
{
  public String prefix;
  public String name;

  public AttributeName(String prefix, String name)
  {
    // Nothing is split here: the caller passes both parts, already separated.
    this.prefix = prefix;
    this.name = name;
  }
}
