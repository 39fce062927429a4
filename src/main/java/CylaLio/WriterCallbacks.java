/*
 * An empty interface: it declares no methods, so implementers need none.
 */
package CylaLio;

public interface WriterCallbacks
{
}
