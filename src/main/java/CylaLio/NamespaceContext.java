package CylaLio;

/**
 * Namespaces in force while an XML element is written: those declared on it and those inherited
 * from its ancestors.
 */
public class NamespaceContext
{
  /**
   * Both lists start empty, so a lookup with nothing set finds nothing.
   */
  private StringList elementNamespaces = new StringList();
  private StringList inheritedNamespaces = new StringList();

  public void setElementNamespaces(StringList namespaces)
  {
    elementNamespaces = namespaces;
  }

  public void setInheritedNamespaces(StringList namespaces)
  {
    inheritedNamespaces = namespaces;
  }

  /**
   * Looks for the namespace in the element's list, then in the inherited one; the match is put
   * into found.
   */
  public static boolean findNamespace(StringList elementNS, StringList inheritedNS, String namespace, TextBuilder found)
  {
    // The element's own list is searched first, so its entries win over inherited ones.
    StringList[] lists = { elementNS, inheritedNS };
    for (StringList list : lists) {
      for (int i = 0; i < list.size(); i++) {
        // Exact, case-sensitive match; found is set only on a match and left unchanged otherwise.
        if (list.get(i).equals(namespace)) {
          found.setText(list.get(i));
          return true;
        }
      }
    }
    return false;
  }
}
