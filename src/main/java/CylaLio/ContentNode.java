/*
 * Declares an empty interface that adds no methods to the types implementing it.
 */
package CylaLio;

public interface ContentNode
{
}
