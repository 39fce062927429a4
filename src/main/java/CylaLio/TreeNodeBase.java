package CylaLio;

/**
 * Base of script tree nodes: the source location a node reports in messages.
 */
public class TreeNodeBase implements Cloneable
{
  /**
   * Object.clone copies this reference, not the object it points to.
   */
  public Object location;
}
