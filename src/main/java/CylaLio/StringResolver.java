/*
 * Single-method contract that maps a string key to a resolved string.
 */
package CylaLio;

interface StringResolver {
    String resolve(String key);
}
