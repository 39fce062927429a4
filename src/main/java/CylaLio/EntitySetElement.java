package CylaLio;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * An item of script data: named attributes ("prefix:name"), each holding its values, kept in the
 * order they were first set.
 */
public class EntitySetElement
{
  /**
   * A LinkedHashMap keeps first-set order; setting an existing name again keeps its place.
   */
  private final LinkedHashMap<String, Vector<String>> values = new LinkedHashMap<>();

  public EntitySetElement() {}

  /** Sets the attribute to this single value. */
  public void set(String name, String value)
  {
    Vector<String> v = new Vector<>();
    v.add(value);
    // Replaces every earlier value of that name.
    values.put(name, v);
  }

  /** The first value of the attribute, or null. */
  public String getAttribute(String name)
  {
    Vector<String> v = values.get(name);
    return (v == null || v.isEmpty()) ? null : v.get(0);
  }

  /**
   * Names of the attributes with the given prefix, or of all attributes when prefix is null.
   */
  public Vector getAttributeNames(String prefix, boolean ignoreCase)
  {
    Vector names = new Vector();
    for (String name : values.keySet()) {
      if (prefix == null) {
        names.add(name);
        continue;
      }
      AttributeName an = ValueUtils.parseAttributeName(name);
      // When a prefix is asked for, names that parse to no prefix are left out.
      if (an != null && an.prefix != null && (ignoreCase ? an.prefix.equalsIgnoreCase(prefix) : an.prefix.equals(prefix))) {
        names.add(name);
      }
    }
    return names;
  }

  /** All values of the attribute, or null when it is not set. */
  public Vector getValues(String name, boolean ignoreCase)
  {
    Vector<String> v = values.get(name);
    // An exact match is tried first; the case-blind scan returns the first match in insertion
    // order.
    if (v == null && ignoreCase) {
      for (Map.Entry<String, Vector<String>> e : values.entrySet()) {
        if (e.getKey().equalsIgnoreCase(name)) {
          // This is the stored Vector, not a copy, so changing it changes this element.
          return e.getValue();
        }
      }
    }
    return v;
  }
}
