/*
 * Holds namespace state for one element: an element id, which is -1 after reset, plus element and
 * inherited namespace lists and a list of used namespaces. Lookups delegate to
 * NamespaceContext.findNamespace over the two namespace lists, and copyNamespacesTo hands both
 * lists to a NamespaceContext. addUsedNamespace is the only method that adds used entries, and it
 * checks with isNamespaceUsed first, so the used list holds no duplicates.
 */
package CylaLio;

class NamespaceScope
{
  private int elementId;
  private StringList elementNamespaces = new StringList();
  private StringList inheritedNamespaces = new StringList();
  private StringList usedNamespaces = new StringList();
  
  public NamespaceScope()
  {
    reset();
  }
  
  public void reset()
  {
    usedNamespaces.clear();
    elementId = -1;
    elementNamespaces.clear();
    inheritedNamespaces.clear();
  }
  
  public int getElementId() {
    return elementId;
  }
  
  public void setElementId(int elementId) {
    this.elementId = elementId;
  }
  
  public void copyNamespacesTo(NamespaceContext target) {
    target.setElementNamespaces(elementNamespaces);
    target.setInheritedNamespaces(inheritedNamespaces);
  }
  
  public boolean containsNamespace(String findText, TextBuilder sbNamespace)
  {
    return NamespaceContext.findNamespace(elementNamespaces, inheritedNamespaces, findText, sbNamespace);
  }
  
  public boolean isNamespaceUsed(String namespace) {
    TextBuilder sbUsedNamespace = new TextBuilder();
    sbUsedNamespace.setText(namespace);
    
    // Linear scan that compares text through TextBuilder.equalsText.
    for (int i = 0; i < usedNamespaces.size(); i++) {
      if (sbUsedNamespace.equalsText(usedNamespaces.get(i))) {
        return true;
      }
    }
    return false;
  }
  
  public int usedNamespaceCount() {
    return usedNamespaces.size();
  }
  
  public void addUsedNamespace(String namespace) {
    if (!isNamespaceUsed(namespace)) {
      usedNamespaces.add(namespace);
    }
  }
  
  public void removeUsedNamespace(String namespace) {
    TextBuilder sb = new TextBuilder();
    sb.setText(namespace);
    // Scans from the end and removes only the first match. The used list has no duplicates, so at
    // most one entry matches.
    for (int i = usedNamespaces.size() - 1; i >= 0; i--) {
      if (sb.equalsText(usedNamespaces.get(i))) {
        usedNamespaces.removeAt(i);
        break;
      }
    }
  }
  

  public void copyUsedNamespaces(StringList usedNS)
  {
    // Clears the target first, so it ends holding exactly the used namespaces in the same order.
    usedNS.clear();
    for (int i = 0; i < usedNamespaces.size(); i++) {
      usedNS.add(usedNamespaces.get(i));
    }
  }
  

  @Override
  public String toString()
  {
    // The inherited namespaces are not included in this text.
    TextBuilder sbNamespaceScope = new TextBuilder();
    sbNamespaceScope.setText("XmlElementId:");sbNamespaceScope.append(elementId + "");
    sbNamespaceScope.append(" UsedNS:");sbNamespaceScope.append(usedNamespaces.toString());
    sbNamespaceScope.append(" EleNS:");sbNamespaceScope.append(elementNamespaces.toString());
    return sbNamespaceScope.toString();
  }
}
