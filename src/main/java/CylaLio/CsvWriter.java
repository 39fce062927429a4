/*
 * Writes entity items as CSV or tab-separated text. begin reads the command's format, filename and
 * columnnames parameters, and sets the separator and the Content-Disposition header. Each
 * writeItem call adds a line break before every row after the first and builds the header once,
 * from the first item. It then appends that row's quoted cells and flushes the buffer to the
 * output as encoded bytes. The columns vector is shared state: buildHeader fills it and buildRow
 * reads it, so header order is row order.
 */
package CylaLio;

import java.util.Vector;

public class CsvWriter extends ScriptFormatter
{
  private char separator = ',';
  private StringBuffer buffer = new StringBuffer();
  /**
   * Set by the ex_non_rss parameter; it makes buildHeader drop columns whose prefix is rss.
   */
  private boolean nonRssOnly = false;
  /**
   * Null until the first writeItem. It then holds only the column names accepted into the header,
   * and every row follows them.
   */
  private Vector columns = null;
  private String lineSeparator = "\r\n";
  /**
   * Rows written so far. The header already ends with a line separator, so a separator is added
   * only before rows after the first.
   */
  private int rowCount = 0;
  /**
   * Lowercased names from the columnnames parameter. When null, buildHeader fills this from the
   * column list or from the first item's attributes.
   */
  private Vector columnNames;
  
  public CsvWriter() {}
  
  private String buildHeader(EntitySetElement dataProvider)
    throws ConcurException
  {
    StringBuilder sb = new StringBuilder();
    

    // The columnnames parameter, when given, sets the header. Else with a column list the header
    // follows that list, otherwise the first item's attributes.
    if (columnNames == null && useColumnList) {
      columnNames = getColumnList();
    }
    else if (columnNames == null) {
      columnNames = dataProvider.getAttributeNames((String)null, false);
    }
    boolean isFirst = true;
    for (int i = 0; i < columnNames.size(); i++)
    {
      String colName = (String)columnNames.elementAt(i);
      
      AttributeName attrDef = ValueUtils.parseAttributeName(colName);
      

      // only recognised attributes that pass the rss and field filters are written
      boolean bAdd = attrDef != null;
      // A column is skipped when its prefix is rss and nonRssOnly is set. It is also skipped when
      // fieldFilter is non-empty and holds neither its name nor "*".
      if ((attrDef != null) && (
        ((attrDef.prefix != null) && 
        (attrDef.prefix.equals("rss")) && (nonRssOnly)) || ((fieldFilter.size() > 0) && (!fieldFilter.containsKey(attrDef.name)) && (!fieldFilter.containsKey("*"))))) {
        bAdd = false;
      }
      
      if (bAdd)
      {
        if (!isFirst) {
          sb.append(separator);
        } else {
          isFirst = false;
        }
        
        // Only accepted columns are recorded, so each row has exactly as many cells as the header.
        columns.add(colName);
        
        String sValue = attrDef.name;
        if (!rawNames) {
          // Falls back to the attribute name when the display name is empty.
          sValue = PlatformUtil.ifEmpty(getDisplayName(attrDef.name), sValue);
        }
        
        // The index i is the position in columnNames, so if the first name was filtered out, no
        // header cell gets this lowercasing.
        if ((i == 0) && ((sValue.equals("ID")) || (sValue.startsWith("ID_")))) {
          sValue = sValue.toLowerCase();
        }
        sb.append(quoteValue(sValue));
      }
    }
    
    sb.append(lineSeparator);
    return sb.toString();
  }
  

  /**
   * Joins one cell per recorded column with the separator. It adds no line break; writeItem puts
   * that before the next row.
   */
  private String buildRow(EntitySetElement dataProvider)
    throws ConcurException
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < columns.size(); i++) {
      if (i != 0) {
        sb.append(separator);
      }
      String colName = (String)columns.elementAt(i);
      sb.append(formatCell(dataProvider, colName));
    }
    return sb.toString();
  }
  

  /**
   * Several values are joined with spaces. A picture clause is applied only when both the clause
   * and the value are non-empty, and this happens before quoting.
   */
  private String formatCell(EntitySetElement dataProvider, String colName)
    throws ConcurException
  {
    String pictureClause = getPicture(colName);
    String sValue = joinWords(dataProvider.getValues(colName, true));
    if ((!ValueUtils.isEmpty(pictureClause)) && 
      (!ValueUtils.isEmpty(sValue))) {
      sValue = applyPicture(sValue, pictureClause);
    }
    

    sValue = quoteValue(sValue);
    
    return sValue;
  }
  

  // quotes the value when it holds the separator or a quote; line breaks are dropped
  private String quoteValue(String sValue)
  {
    String sAnswer = "";
    boolean containsSeparator = false;
    boolean containsQuote = false;
    if (sValue.indexOf(separator) != -1) {
      containsSeparator = true;
    }
    if (sValue.indexOf('"') != -1) {
      containsQuote = true;
    }
    if ((containsSeparator) || (containsQuote)) {
      sAnswer = sAnswer + '"';
    }
    for (int i = 0; i < sValue.length(); i++) {
      char ch = sValue.charAt(i);
      if (ch == '"') {
        // Embedded quotes are doubled. For example, say "hi", ok contains both the separator and a
        // quote, so it becomes "say ""hi"", ok".
        sAnswer = sAnswer + "\"\"";


      }
      else if ((ch != '\r') && (ch != '\n')) {
        sAnswer = sAnswer + ch;
      }
    }
    
    if ((containsSeparator) || (containsQuote)) {
      sAnswer = sAnswer + '"';
    }
    return sAnswer;
  }
  

  @Override
  public void writeItem(WriterContext ctx, EntitySetElement dataProvider)
    throws ConcurException
  {
    if (rowCount != 0) {
      buffer.append(lineSeparator);
    }
    
    // The first item creates columns and writes the header, so without given names the header
    // follows this item's attributes.
    if (columns == null) {
      columns = new Vector();
      
      buffer.append(buildHeader(dataProvider));
    }
    
    buffer.append(buildRow(dataProvider));
    rowCount += 1;
    


    // Flushing after every row keeps the buffer to at most the header plus one row.
    flushOutput(ctx);
  }
  

  /**
   * Encodes the buffer and writes it only when output exists, then always starts a new buffer, so
   * with no output the text is dropped. Any failure becomes a ConcurException.
   */
  protected void flushOutput(WriterContext ctx) throws ConcurException
  {
    try {
      byte[] aData = Encoding.toBytes(buffer.toString());
      
      if (ctx.output != null) {
        ctx.output.write(aData);
        ctx.output.flush();
      }
      
      buffer = new StringBuffer();
    }
    catch (Exception e) {
      throw new ConcurException("rsb:console_repsonse", "Unable to write csv/tsv to the response.The write failed because of the following error." + ErrorText.describe(e));
    }
  }
  


  /**
   * Returns an empty string for null and the sole element for a single value. Otherwise it joins
   * the elements with single spaces.
   */
  private String joinWords(Vector text)
  {
    String joined = "";
    if (text != null) {
      if (text.size() == 1) {
        joined = (String)text.elementAt(0);
      } else {
        for (int i = 0; i < text.size(); i++) {
          if (i != 0) {
            joined = joined + " ";
          }
          joined = joined + (String)text.elementAt(i);
        }
      }
    }
    
    return joined;
  }
  





  /**
   * Parameter values are taken from the command text: skip the name plus one character, then read
   * up to the next tab (char 9) or the end.
   */
  @Override
  public void begin(WriterContext ctx)
    throws ConcurException
  {
    super.begin(ctx);
    
    String sFormat = ctx.command.format;
    
    if (ValueUtils.hasParameter("ex_non_rss", ctx.command)) {
      nonRssOnly = true;
    }
    String filename = null;String rssTitle = null;
    if (ValueUtils.hasParameter("filename", ctx.command)) {
      String params = ctx.command.text;
      // For example, text filename=out.csv, a tab, then more parameters gives out.csv.
      int start = params.indexOf("filename") + "filename".length() + 1;
      int end = params.indexOf(9, start);
      if (end > start) {
        filename = params.substring(start, end);
      } else {
        filename = params.substring(start);
      }
    } else {
      // Without a filename parameter, the current item's rss:title names the download.
      rssTitle = ctx.getCurrentItem().getAttribute("rss:title");
    }
    
    // Only "csv" uses a comma and a .csv name; any other format uses a tab and .tsv.
    if (sFormat.equals("csv")) {
      String outName = "export.csv";
      if (filename != null) {
        outName = filename;
      } else if (rssTitle != null) {
        outName = rssTitle + ".csv";
      }
      if (ctx.getVariable("_httpheaders") != null) {
        ctx.getVariable("_httpheaders").set("Content-Disposition", "attachment; filename=" + outName);
      }
      separator = ',';
    }
    else {
      String outName = "export.tsv";
      if (filename != null) {
        outName = filename;
      } else if (rssTitle != null) {
        outName = rssTitle + ".tsv";
      }
      if (ctx.getVariable("_httpheaders") != null) {
        ctx.getVariable("_httpheaders").set("Content-Disposition", "attachment; filename=" + outName);
      }
      separator = '\t';
    }
    
    String sNames = null;
    if (ValueUtils.hasParameter("columnnames", ctx.command)) {
      String params = ctx.command.text;
      int start = params.indexOf("columnnames") + "columnnames".length() + 1;
      int end = params.indexOf(9, start);
      if (end > start) {
        sNames = params.substring(start, end);
      } else {
        sNames = params.substring(start);
      }
    }
    
    if (!PlatformUtil.isEmpty(sNames)) {
      columnNames = new Vector();
      // The names are split on commas and lowercased before buildHeader uses them.
      String[] astrColumns = PlatformUtil.split(sNames, true, ',');
      for (String astrColumn : astrColumns) {
        columnNames.add(astrColumn.toLowerCase());
      }
    }
  }
}
