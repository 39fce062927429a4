package CylaLio;

/**
 * Name of a tree node: local name, prefix and namespace, plus the uri given with it.
 */
public class QualifiedName
{
  public String uri = "";
  public String prefix = "";
  public String namespace = "";
  public String localName = "";

  public QualifiedName() {}

  public QualifiedName(String uri, String prefix, String namespace, String localName)
  {
    this.uri = uri;
    this.prefix = prefix;
    this.namespace = namespace;
    this.localName = localName;
  }

  /**
   * Matches a bare local name, "prefix:name", or a resolved "namespace/name" as TreeNode.select
   * builds it.
   */
  public boolean matches(String name)
  {
    // A bare local name matches whatever the prefix and namespace are.
    if (name.equals(localName)) {
      return true;
    }
    if (prefix != null && prefix.length() > 0 && name.equals(prefix + ":" + localName)) {
      return true;
    }
    if (namespace != null && namespace.length() > 0) {
      // A namespace with or without a trailing slash matches the same names: "urn:x" and "urn:x/"
      // both match "urn:x/item".
      String ns = namespace.endsWith("/") ? namespace : namespace + "/";
      return name.equals(ns + localName);
    }
    return false;
  }
}
