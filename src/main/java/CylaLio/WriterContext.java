package CylaLio;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Vector;

/**
 * State of one script run: the command that started it, where output goes, the current item,
 * named variables (such as "_httpheaders") and the stack of running elements.
 */
public class WriterContext
{
  /**
   * The request: output format ("csv", "tsv", ...) and its parameters as tab-separated
   * name=value pairs.
   */
  public static class Command
  {
    public String format;
    /**
     * Null or empty text means no parameters, and hasParameter then finds none.
     */
    public String text;

    public Command(String format, String text)
    {
      this.format = format;
      this.text = text;
    }
  }

  public Command command;
  public OutputStream output;
  private Object location;
  /**
   * There is one item object for the whole run; getCurrentItem always returns this same instance.
   */
  private final EntitySetElement currentItem = new EntitySetElement();
  private final HashMap<String, EntitySetElement> variables = new HashMap<>();
  private final Vector<ScriptElement> elements = new Vector<>();

  public WriterContext(Command command, OutputStream output)
  {
    this.command = command;
    this.output = output;
  }

  public void setLocation(Object location) { this.location = location; }

  public void pushElement(ScriptElement element)
  {
    elements.add(element);
  }

  public void popElement(ScriptElement element)
  {
    // This removes the first equal element, not necessarily the top one. Removing an element that
    // was never pushed does nothing.
    elements.remove(element);
  }

  public EntitySetElement getCurrentItem() { return currentItem; }

  public EntitySetElement getVariable(String name)
  {
    // Returns null for a name never set.
    return variables.get(name);
  }

  public void setVariable(String name, EntitySetElement value)
  {
    variables.put(name, value);
  }
}
