package CylaLio;

/**
 * The names one script element answers to, bare and with each keyword prefix.
 */
public class ElementDescriptor
{
  private final String[] names;

  public ElementDescriptor(String... names)
  {
    this.names = names;
  }

  /**
   * Returns the node's name as written ("prefix:name" or "name") when it is one of the element's
   * names, else the element's first name.
   */
  public String resolveName(TreeNode node)
  {
    String prefix = node.getPrefix();
    // An empty prefix counts as none, so a bare "name" is built, never ":name".
    String name = (prefix == null || prefix.length() == 0) ? node.getName() : prefix + ":" + node.getName();
    for (String n : names) {
      // Names are compared with case.
      if (n.equals(name)) {
        return n;
      }
    }
    // This is also the fallback for an unknown name; a descriptor made with no names throws here.
    return names[0];
  }
}
