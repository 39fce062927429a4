/*
 * Plain token record, defaulting to index -1, an empty name and no values.
 */
package CylaLio;

class TokenInfo {
  public int index = -1;
  public String name = "";
  public String[] values = new String[0];
}
