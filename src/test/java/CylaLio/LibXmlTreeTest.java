/*
 * Builds a small TreeNode tree by hand and checks TreeNode.select, which walks a slash-separated
 * path one token at a time starting with the root's own name. The paths use predicates for
 * position, attribute value, attribute presence, last(), last()-1, namespace prefix, * and the
 * parent step. After removeChild the remaining siblings renumber and paths follow the new order.
 */
package CylaLio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.StringTokenizer;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class LibXmlTreeTest
{
  private static TreeNode node(TreeNode parent, String prefix, String ns, String name, String... attrs)
  {
    Vector attributes = new Vector();
    for (int i = 0; i < attrs.length; i += 2) {
      attributes.add(new Attribute("", attrs[i], attrs[i + 1]));
    }
    TreeNode n = new TreeNode(parent, ns, name, ns, prefix, attributes, new Vector(), 0, 0, null, 0);
    if (parent != null) {
      parent.appendChild(n);
    }
    return n;
  }

  private static String select(TreeNode root, String path)
  {
    TreeNode n = root.select(new StringTokenizer(path, "/"), true);
    // Answers the node name plus its first attribute's value, so item2 means the item whose id is
    // 2; null when nothing matches.
    return n == null ? null : n.getName() + (n.attributes.isEmpty() ? "" : ((Attribute)n.attributes.get(0)).getValue());
  }

  @Test
  void selectByIndexAttributeLastAndPrefix()
  {
    TreeNode root = node(null, "", "", "items");
    // Maps prefix x to entry's namespace so x:entry resolves; y has no alias, so y:entry finds
    // nothing.
    root.aliases.add(new Alias("x", "http://example.com/ns"));
    node(root, "", "", "item", "id", "1");
    TreeNode second = node(root, "", "", "item", "id", "2");
    node(second, "", "", "name");
    node(root, "x", "http://example.com/ns", "entry");
    node(root, "", "", "item", "id", "3");

    assertEquals("item2", select(root, "items/item[2]"));
    assertEquals("item3", select(root, "items/item[@id='3']"));
    // [@id] tests only presence, so the first item matches.
    assertEquals("item1", select(root, "items/item[@id]"));
    assertEquals("item3", select(root, "items/item[last()]"));
    assertEquals("item2", select(root, "items/item[last()-1]"));
    assertEquals("entry", select(root, "items/x:entry"));
    // * counts every child, so the third child is entry, which sits between the second and third
    // item.
    assertEquals("entry", select(root, "items/*[3]"));
    assertEquals("item2", select(root, "items/item[2]/name/.."));
    assertNull(select(root, "items/y:entry"));
    assertNull(select(root, "items/item[4]"));

    root.removeChild(second);
    // Four children before removal, item1, item2, entry and item3, become three, so item[2] is now
    // the former third item.
    assertEquals(3, root.getChildCount());
    assertEquals("item3", select(root, "items/item[2]"));
    // The path leaves out the x prefix.
    assertEquals("/items/entry", root.getChildAt(1).getPath());
  }
}
