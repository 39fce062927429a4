package CylaLio;

/**
 * Attribute of a tree node; the namespace is the prefix written before the name, if any.
 */
public class Attribute
{
  private String namespace;
  private String name;
  private String value;

  public Attribute(String namespace, String name, String value)
  {
    // A null namespace becomes "", so callers compare it with no null check. Name and value are
    // kept as given.
    this.namespace = namespace == null ? "" : namespace;
    this.name = name;
    this.value = value;
  }

  public String getNamespace() { return namespace; }

  public String getName() { return name; }

  public String getValue() { return value; }
}
