/*
 * ValueHolder built from two objects, then switched to mode 1.
 */
package CylaLio;

public class TwoValueHolder
  extends ValueHolder
{
  public TwoValueHolder(Object first, Object second)
  {
    super(first, second);
    setMode(1);
  }
}
