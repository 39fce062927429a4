package CylaLio;

/**
 * Response that carries one item; compact output leaves out layout whitespace.
 */
public class EntityWriter implements ScriptResponse
{
  private final EntitySetElement entity;
  /**
   * False by default, so output keeps its layout unless setCompact(true) is called.
   */
  private boolean compact;

  public EntityWriter(EntitySetElement entity)
  {
    this.entity = entity;
  }

  public void setCompact(boolean compact)
  {
    this.compact = compact;
  }
}
