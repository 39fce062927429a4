/*
 * Writes the JSON service document that lists entity sets, shaping each entry by the inherited
 * version field: above 3.0 an object with name, kind and url; above 2 up to 3.0, name and url;
 * otherwise a bare URL-encoded string. writeStart opens a wrapper chosen by version as well.
 * writeEntry starts the output on first use, separates written entries with commas and passes each
 * call on to afterEntry.
 */
package CylaLio;

public class JsonServiceDocumentWriter extends AbstractODataWriter
{
   
    /**
     * Counts only entries actually written, so a comma precedes every entry but the first; unnamed
     * entries and function imports never raise it.
     */
    private int entryCount = 0;
   
   @Override
   public void writeEntry(WriterContext context,
                                 EntitySetElement current)
                                    throws ConcurException
   {
      if (!started)
      {
         start(context);
      }
      
      // function imports are not listed as entity sets
      if (current != null && !PlatformUtil.isNullOrEmpty(current.getAttribute("odata:name"))
          && !ValueUtils.isEqual(current.getAttribute("odata:kind"), "FunctionImport"))
      {
             if(entryCount > 0)
                output.append(",");
          if(version>3.0)
         {
                output.append("{\"name\":\""+JsonEscaper.escape(current.getAttribute("odata:name"))+"\","+
                "\"kind\":\""+JsonEscaper.escape(current.getAttribute("odata:kind"))+"\","+ 
                "\"url\":\""+JsonEscaper.escape(PlatformUtil.encodeUrl(current.getAttribute("odata:name")))+ 
                "\"}");
         }
          else if(version>2)
         {
            output.append("{\"name\":\""+JsonEscaper.escape(current.getAttribute("odata:name"))+"\","+
                "\"url\":\""+JsonEscaper.escape(PlatformUtil.encodeUrl(current.getAttribute("odata:name")))+"\"}");
         }
            else
            {
               // The oldest format lists the URL-encoded name alone as a JSON string.
               output.append("\"").append(JsonEscaper.escape(PlatformUtil.encodeUrl(current.getAttribute("odata:name"))))
                  .append("\"");
            }
            entryCount++;
      }
      
      afterEntry(context);
   }
   
   @Override
   protected boolean isJson()
   {
      return true;
   }
   
   @Override
   protected String getContentType(WriterContext ctx)
   {
      return "application/json;charset=utf-8";
   }
   
   @Override
   protected void writeStart(String contextPath)
   {
      if (version>=4.0)
      {
         output.append("{\"@odata.context\":\"")
            .append(serviceRoot).append("$metadata\",\"value\":[");
      }
      else if (version>2)
      {
         output.append("{\"odata.metadata\":\"")
            .append(serviceRoot).append("$metadata\",\"value\":[");
      }
      else {
         output.append("{\r\n");
         output.append("\"d\" : {\r\n");
         output.append("\"EntitySets\" : [\r\n");
      }
   }
}
