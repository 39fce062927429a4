package CylaLio;

/**
 * A script element written wrongly, found when its tree node is turned into an element.
 */
public class ScriptSyntaxException extends ConcurException
{
  public final TreeNode node;

  public ScriptSyntaxException(String elementName, String message, TreeNode node)
  {
    super(elementName, message);
    // The node that was being turned into the element.
    this.node = node;
  }
}
