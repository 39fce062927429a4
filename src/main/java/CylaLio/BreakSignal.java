package CylaLio;

/**
 * Thrown by a break element; the enclosing loop catches it and stops.
 */
public class BreakSignal extends RuntimeException
{
  /**
   * The node is not kept; only the message "break" is.
   */
  public BreakSignal(TreeNode node)
  {
    super("break");
  }
}
