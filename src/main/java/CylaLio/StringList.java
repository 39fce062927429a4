package CylaLio;

import java.util.ArrayList;

/**
 * List of strings with the removeAt name the XML writer uses.
 */
public class StringList extends ArrayList<String>
{
  public void removeAt(int index)
  {
    // The int argument picks remove(int), so this removes by position, not by value.
    remove(index);
  }
}
