/*
 * Implements the break script element: construction rejects any attributes. Execution records the
 * node's location and pushes this element on the context stack, then throws a BreakSignal so an
 * enclosing loop can stop.
 */
package CylaLio;

public class BreakElement
  implements ScriptElement
{
	static final ElementDescriptor DESCRIPTOR = new ElementDescriptor("break", "rsb:break", "api:break", "arc:break");
  private String elementName = null;
  private TreeNode node;
  
  public BreakElement(TreeNode node) throws ScriptSyntaxException
  {
    this.node = node;
    elementName = DESCRIPTOR.resolveName(node);
    if ((node.attributes != null) && (node.attributes.size() != 0)) {
      throw new ScriptSyntaxException(getElementName(), getElementName() + " should not have any attributes.", this.node);
    }
  }
  
  @Override
  public void execute(WriterContext ctx)
    throws ConcurException
  {
    ctx.setLocation(node.location);
    ctx.pushElement(this);
    try {
      // leaves the enclosing loop by unwinding
      throw new BreakSignal(node);
    }
    finally {
      // Runs even though the try always throws, so the element stack is balanced before the signal
      // reaches the loop.
      ctx.popElement(this);
    }
  }
  
  public String getElementName() { return elementName; }
}
