/*
 * Tests three output pieces built on WriterContext: CsvWriter, JsonServiceDocumentWriter and
 * BreakElement. A context is made from a Command of format name and parameter string plus an
 * output stream. Its _httpheaders variable holds an EntitySetElement into which the writers put
 * response headers, which the tests read back. The writers are driven in order: a start call, one
 * call per item, and an end call where the writer has one.
 */
package CylaLio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class LibScriptOutputTest
{
  /**
   * Arguments are taken as name, value pairs, so their count must be even.
   */
  private static EntitySetElement item(String... pairs)
  {
    EntitySetElement e = new EntitySetElement();
    for (int i = 0; i < pairs.length; i += 2) {
      e.set(pairs[i], pairs[i + 1]);
    }
    return e;
  }

  private static String writeCsv(String format, String params, EntitySetElement headers) throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    WriterContext ctx = new WriterContext(new WriterContext.Command(format, params), out);
    ctx.setVariable("_httpheaders", headers);
    // rss:title on the current item supplies the tsv file name when no filename parameter is
    // given.
    ctx.getCurrentItem().set("rss:title", "People");
    CsvWriter w = new CsvWriter();
    w.begin(ctx);
    // The values test quoting: one holds a comma, the other double quotes; rss:link is written as
    // column link.
    w.writeItem(ctx, item("ID", "1", "name", "Ann, Lee", "amount", "5", "rss:link", "l1", "tags", "a"));
    w.writeItem(ctx, item("ID", "2", "name", "Bo \"B\"", "amount", "7.5", "rss:link", "l2", "tags", "c"));
    return out.toString(StandardCharsets.UTF_8);
  }

  @Test
  void csvWriterWritesTwoItemsAsCsvAndTsv() throws Exception
  {
    EntitySetElement headers = new EntitySetElement();
    // The header lowercases ID to id and drops the rss: prefix; rows end with CRLF except the
    // last, which has no line break.
    assertEquals("id,name,amount,link,tags\r\n"
        + "1,\"Ann, Lee\",5,l1,a\r\n"
        + "2,\"Bo \"\"B\"\"\",7.5,l2,c",
        writeCsv("csv", "filename=people.csv", headers));
    // The filename parameter becomes an attachment Content-Disposition.
    assertEquals("attachment; filename=people.csv", headers.getAttribute("Content-Disposition"));
    // columnnames picks the columns of the header and the rows
    assertEquals("name,amount\r\n\"Ann, Lee\",5\r\n\"Bo \"\"B\"\"\",7.5", writeCsv("csv", "columnnames=name,amount", headers));

    // tsv: rss attributes dropped by ex_non_rss, file named after the current item's rss:title
    assertEquals("id\tname\tamount\ttags\r\n"
        + "1\tAnn, Lee\t5\ta\r\n"
        + "2\t\"Bo \"\"B\"\"\"\t7.5\tc",
        writeCsv("tsv", "ex_non_rss", headers));
    // With no filename parameter the name is rss:title People plus .tsv; in tsv the comma needs no
    // quotes, but the quoted value is still quoted with doubled quotes.
    assertEquals("attachment; filename=People.tsv", headers.getAttribute("Content-Disposition"));
  }

  /**
   * Writes two EntitySets and one FunctionImport; the FunctionImport appears in neither version's
   * output.
   */
  private static String serviceDocument(double version, EntitySetElement headers) throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    WriterContext ctx = new WriterContext(new WriterContext.Command("json", ""), out);
    ctx.setVariable("_httpheaders", headers);
    JsonServiceDocumentWriter w = new JsonServiceDocumentWriter();
    // The version picks the JSON shape: 4 writes @odata.context and a value array of name, kind
    // and url objects, while 2 writes a d wrapper with an EntitySets list.
    w.setVersion(version);
    w.setServiceRoot("http://host/svc/");
    // The space in the name becomes + in url.
    w.writeEntry(ctx, item("odata:name", "Expense Reports", "odata:kind", "EntitySet"));
    w.writeEntry(ctx, item("odata:name", "Approve", "odata:kind", "FunctionImport"));
    w.writeEntry(ctx, item("odata:name", "Users", "odata:kind", "EntitySet"));
    w.end(ctx);
    return out.toString(StandardCharsets.UTF_8);
  }

  @Test
  void serviceDocumentForVersion4And2() throws Exception
  {
    EntitySetElement headers = new EntitySetElement();
    assertEquals("{\"@odata.context\":\"http://host/svc/$metadata\",\"value\":["
        + "{\"name\":\"Expense Reports\",\"kind\":\"EntitySet\",\"url\":\"Expense+Reports\"},"
        + "{\"name\":\"Users\",\"kind\":\"EntitySet\",\"url\":\"Users\"}]}",
        serviceDocument(4, headers));
    assertEquals("application/json;charset=utf-8", headers.getAttribute("Content-Type"));

    assertEquals("{\r\n\"d\" : {\r\n\"EntitySets\" : [\r\n\"Expense+Reports\",\"Users\"\r\n]\r\n}\r\n}",
        serviceDocument(2, headers));
  }

  @Test
  void breakRefusesAttributesAndSignalsTheLoop() throws Exception
  {
    Vector attrs = new Vector();
    attrs.add(new Attribute("", "count", "2"));
    // A break node with any attribute is refused when the element is built, before anything runs.
    TreeNode bad = new TreeNode(null, "", "break", "", "rsb", attrs, new Vector(), 0, 0, null, 0);
    ScriptSyntaxException e = assertThrows(ScriptSyntaxException.class, () -> new BreakElement(bad));
    assertEquals("rsb:break should not have any attributes.", e.getMessage());

    TreeNode node = new TreeNode(null, "", "break", "", "", new Vector(), new Vector(), 0, 0, null, 0);
    WriterContext ctx = new WriterContext(new WriterContext.Command("csv", ""), null);
    // execute signals the loop by throwing BreakSignal instead of returning, so the context needs
    // no output stream.
    assertThrows(BreakSignal.class, () -> new BreakElement(node).execute(ctx));
  }
}
