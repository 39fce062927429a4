package CylaLio;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of the script output formats. begin(ctx) runs once before the first item, then
 * writeItem(ctx, item) once per item. No column list, field filter, display names or picture
 * formats are defined, so every attribute is written under its own name as it is.
 */
public abstract class ScriptFormatter
{
  /**
   * A subclass that sets this true must also override getColumnList, which throws in the base.
   */
  protected boolean useColumnList = false;
  protected Hashtable fieldFilter = new Hashtable();
  protected boolean rawNames = false;

  /**
   * Called once per item, always after begin.
   */
  public abstract void writeItem(WriterContext ctx, EntitySetElement item) throws ConcurException;

  /** The base has nothing to prepare. */
  public void begin(WriterContext ctx) throws ConcurException
  {
  }

  /** Not reached: useColumnList stays false. */
  protected Vector getColumnList()
  {
    throw new UnsupportedOperationException("No column list is defined.");
  }

  /** None is defined: the header uses the column's name. */
  protected String getDisplayName(String column)
  {
    return null;
  }

  /** None is defined: values are written as they are. */
  protected String getPicture(String column)
  {
    // A subclass that returns a picture here must also override applyPicture, which throws in the
    // base.
    return null;
  }

  /** Not reached: getPicture gives no format. */
  protected String applyPicture(String value, String picture)
  {
    throw new UnsupportedOperationException("No picture formats are defined.");
  }
}
