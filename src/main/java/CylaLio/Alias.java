package CylaLio;

/**
 * A namespace declaration on a tree node: prefix and the namespace it stands for.
 */
public class Alias
{
  private String prefix;
  private String namespace;

  /**
   * Neither argument is checked: a null is kept as given.
   */
  public Alias(String prefix, String namespace)
  {
    this.prefix = prefix;
    this.namespace = namespace;
  }

  public String getPrefix() { return prefix; }

  public String getNamespace() { return namespace; }
}
