/*
 * Contract for objects that report a value as a long.
 */
package CylaLio;

interface HasLongValue {
    long longValue();
}
