/*
 * Declares a public interface with no methods or constants, so implementing it requires nothing.
 */
package CylaLio;

public interface Callback
{
}
