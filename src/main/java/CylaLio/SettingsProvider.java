/*
 * Named source of settings: lookups by key return a vector or a single value and may throw
 * ConcurException.
 */
package CylaLio;

import java.util.Vector;

public  abstract interface SettingsProvider
{
  public abstract Vector lookupValues(String paramString)
    throws ConcurException;
  public abstract String lookupValue(String paramString1, String paramString2)
    throws ConcurException;
  public abstract String[] getKeys();
  public abstract String getName();
}
