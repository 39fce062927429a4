package CylaLio;

/**
 * Schema attached to a tree node or an expression element; empty() is the shared one that says
 * nothing.
 */
public class Schema
{
  private static final Schema EMPTY = new Schema();

  public static Schema empty()
  {
    // Every call returns this one shared instance.
    return EMPTY;
  }
}
