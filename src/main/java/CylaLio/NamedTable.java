/*
 * Parses a named-table command: it skips the leading token, reads an identifier whose catalog
 * comes from TableRef.parse, takes the following token as the name, then parses options; clone
 * copies through copyFrom.
 */
package CylaLio;

public class NamedTable extends AbstractCommand
{
   public NamedTable(TokenReader reader, ParserContext context) throws Exception
   {
      super(context);

      // Skip the leading token
      reader.readToken();

      this.sourceText = reader.readIdentifier().text;

      this.catalogName = TableRef.parse(this.sourceText).getCatalog();
      this.name = reader.readToken().text;

      ParserUtil.parseOptions(this, reader);
   }


   private NamedTable(ParserContext context)
   {
      super(context);
   }


   public String getName()
   {
      return this.name;
   }


   @Override
   public Object clone()
   {
      // Builds an empty instance with no context, which copyFrom then fills from this command.
      NamedTable table = new NamedTable(null);
      table.copyFrom(this);
      return table;
   }


   @Override
   protected void copyFrom(AbstractCommand source)
   {
      super.copyFrom(source);

      this.name = ((NamedTable) source).name;
   }

   
   @Override
   public void accept(StatementVisitor visitor) throws Exception
   {      
   }
   
   
   private String name;
}
