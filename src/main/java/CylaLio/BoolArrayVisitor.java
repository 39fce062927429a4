/*
 * Callback contract that passes an implementer two ints and an array of boolean flags.
 */
package CylaLio;

public abstract interface BoolArrayVisitor extends Callback
{
	public abstract void visitFlags(int first, int second, boolean[] flags);
}
