package CylaLio;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * Base of the script output formats. begin(ctx) runs once before the first item, then
 * writeItem(ctx, item) once per item. Options: a fixed column list, a field filter ("fields"
 * parameter, "*" for all), raw attribute names ("rawnames" parameter), display names and numeric
 * picture formats per column.
 */
public abstract class ScriptFormatter
{
  protected boolean useColumnList = false;
  protected Hashtable fieldFilter = new Hashtable();
  protected boolean rawNames = false;
  private Vector columnList = new Vector();
  private Hashtable displayNames = new Hashtable();
  private Hashtable pictures = new Hashtable();

  public abstract void writeItem(WriterContext ctx, EntitySetElement item) throws ConcurException;

  /** Reads the "fields" and "rawnames" parameters of the command. */
  public void begin(WriterContext ctx) throws ConcurException
  {
    rawNames = ValueUtils.hasParameter("rawnames", ctx.command);
    fieldFilter.clear();
    for (String pair : ValueUtils.split(ctx.command.text == null ? "" : ctx.command.text, "\t")) {
      if (pair.startsWith("fields=")) {
        for (String field : ValueUtils.split(pair.substring("fields=".length()), true, ',')) {
          fieldFilter.put(field, field);
        }
      }
    }
  }

  /** Writes the columns in this order instead of the first item's attributes. */
  public void setColumnList(Vector columns)
  {
    columnList = columns;
    useColumnList = true;
  }

  protected Vector getColumnList()
  {
    return columnList;
  }

  public void setDisplayName(String column, String displayName)
  {
    displayNames.put(column, displayName);
  }

  /** The header text for the column, or null to use its name. */
  protected String getDisplayName(String column)
  {
    return (String)displayNames.get(column);
  }

  /** Sets a DecimalFormat pattern for a column's numeric values, e.g. "0.00". */
  public void setPicture(String column, String picture)
  {
    pictures.put(column, picture);
  }

  protected String getPicture(String column)
  {
    return (String)pictures.get(column);
  }

  /** Formats a numeric value by the picture; other values are kept as they are. */
  protected String applyPicture(String value, String picture)
  {
    try {
      return new DecimalFormat(picture, DecimalFormatSymbols.getInstance(Locale.ROOT)).format(new BigDecimal(value.trim()));
    }
    catch (NumberFormatException e) {
      return value;
    }
  }
}
