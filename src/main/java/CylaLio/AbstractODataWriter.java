package CylaLio;

/**
 * Base of the OData document writers. Entries are appended to output and sent to the context's
 * output after each entry; end(ctx) closes the document. version is the OData version (2, 3 or 4)
 * and serviceRoot the service URL ending in "/".
 */
public abstract class AbstractODataWriter
{
  protected boolean started = false;
  protected StringBuilder output = new StringBuilder();
  protected double version = 4.0;
  protected String serviceRoot = "";

  public void setVersion(double version) { this.version = version; }

  public void setServiceRoot(String serviceRoot) { this.serviceRoot = serviceRoot; }

  public abstract void writeEntry(WriterContext ctx, EntitySetElement item) throws ConcurException;

  protected abstract boolean isJson();

  protected abstract String getContentType(WriterContext ctx);

  protected abstract void writeStart(String contextPath);

  /** Writes the document's opening and sets the Content-Type on the "_httpheaders" variable. */
  protected void start(WriterContext ctx) throws ConcurException
  {
    // This is set before anything is written, so end() never opens the document a second time.
    started = true;
    // The Content-Type is set only when the context has a "_httpheaders" variable.
    if (ctx.getVariable("_httpheaders") != null) {
      ctx.getVariable("_httpheaders").set("Content-Type", getContentType(ctx));
    }
    // serviceRoot "svc/" gives the context path "svc/$metadata"; the empty default gives
    // "$metadata".
    writeStart(serviceRoot + "$metadata");
  }

  /** Sends what has been written so far. */
  protected void afterEntry(WriterContext ctx) throws ConcurException
  {
    try {
      // With no output stream the text is dropped, but the buffer is still cleared.
      if (ctx.output != null) {
        ctx.output.write(Encoding.toBytes(output.toString()));
        ctx.output.flush();
      }
      // The buffer is cleared after each send, so no entry goes out twice.
      output.setLength(0);
    }
    catch (Exception e) {
      // Any failure, including encoding, reaches the caller as a ConcurException.
      throw new ConcurException("odata", "Unable to write the response: " + ErrorText.describe(e));
    }
  }

  /** Closes the document (opening it first when no entry came) and sends the rest. */
  public void end(WriterContext ctx) throws ConcurException
  {
    // A result with no entries still gets an opening before it is closed.
    if (!started) {
      start(ctx);
    }
    if (isJson()) {
      // versions above 2 close "value":[ and the object; version 2 closes EntitySets, d and the object
      output.append(version > 2 ? "]}" : "\r\n]\r\n}\r\n}");
    }
    afterEntry(ctx);
  }
}
