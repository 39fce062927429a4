/*
 * Holds a parsed CHECKCACHE statement: the table to check, an optional AGAINST table or subquery,
 * the WITH REPAIR and SKIP DELETED/MODIFIED flags, and optional START and END expressions. The
 * token constructor fills these fields through parse, which reads the clauses after the table in
 * any order. The table constructor plus the setters build the same state without parsing, which is
 * how clone copies an instance. getEffectiveTarget then picks which table the statement works
 * against.
 */
package CylaLio;

public class CheckCacheStatement extends AbstractCommand
{
   private boolean withRepair = false;

   private boolean against = false;

   /**
    * Null when no AGAINST clause was given or set; getEffectiveTarget then falls back to
    * targetTable.
    */
   private TableRef againstTable;

   private boolean skipDeleted = false;

   private boolean skipModified = false;

   /**
    * When filled by parse, START and END hold only expressions that passed validateElement; each
    * stays null when its clause is absent.
    */
   private Expression start;

   private Expression end;

   /**
    * Builds a statement around an already-resolved table without parsing, so every clause field
    * keeps its default until a setter runs; unlike parse, the given TableRef object itself becomes
    * the target.
    */
   public CheckCacheStatement(ParserContext pc, TableRef table)
   {
      super(pc);
      targetTable = table;
      tableName = table.getName();
   }

   public void setStart(Expression start)
   {
      this.start = start;
   }

   public void setEnd(Expression end)
   {
      this.end = end;
   }

   public void setAgainst(TableRef againstTable)
   {
      this.againstTable = againstTable;
   }

   public void setWithRepair(boolean withRepair)
   {
      this.withRepair = withRepair;
   }

   public void setSkipDeleted(boolean skip)
   {
      skipDeleted = skip;
   }

   public void setSkipModified(boolean skipModified)
   {
      this.skipModified = skipModified;
   }

   /**
    * parse skips the first token before reading the table, so the reader must sit on the statement
    * keyword; any parse error propagates out of the constructor.
    */
   public CheckCacheStatement(TokenReader reader, ParserContext pc) throws Exception
   {
      super(pc);
      parse(reader);
   }

   public boolean isWithRepair()
   {
      return withRepair;
   }

   public boolean isSkipDeleted()
   {
      return skipDeleted;
   }

   public boolean isSkipModified()
   {
      return skipModified;
   }

   public Expression getStart()
   {
      return start;
   }

   public Expression getEnd()
   {
      return end;
   }

   public TableRef getAgainst()
   {
      return againstTable;
   }

   /**
    * With no AGAINST entry this is the target table; for a derived AGAINST entry, as parse builds
    * from a parenthesized subquery, it is the table that entry's source reads from; otherwise it
    * is the AGAINST table itself.
    */
   public TableRef getEffectiveTarget()
   {
      return againstTable != null ? (againstTable.isDerived() ? againstTable.getSource().getTable()
         : againstTable) : targetTable;
   }

   @Override
   public void accept(StatementVisitor visitor) throws Exception
   {

   }

   public String keyword()
   {
      return "CHECKCACHE ";
   }

   private void parse(TokenReader reader) throws Exception
   {
      reader.next();
      TableRef tableRef = ParserUtil.parseTable(reader);
      Token n = reader.peek();
      // Rebuilds the target from catalog, schema and name only, so nothing else parsed into the
      // table reference is kept.
      targetTable = TableRef.builder(tableRef.getCatalog(), tableRef.getSchema(), tableRef
         .getName()).build();

      // The clauses are optional; anything other than a known clause keyword after the table
      // throws.
      while (!reader.isAtEnd() && !n.equals(Token.STATEMENT_END))
      {
         // Each branch consumes its whole clause and then re-peeks n, so clauses may come in any
         // order, and a repeated clause overwrites the value the earlier one set.
         if (n.matches("AGAINST"))
         {
            reader.next(); // AGAINST
            against = true;
            // An opening parenthesis means the AGAINST source is a subquery rather than a table
            // name.
            if (reader.peek().equals(Token.OPEN_PAREN))
            {
               againstTable = TableRef.builder(
                  ParserUtil.parseSubquery(reader, parserContext)).build();
            }
            else
            {
               TableRef atr = ParserUtil.parseTable(reader);
               againstTable = TableRef.builder(atr.getCatalog(),
                  atr.getSchema(), atr.getName()).build();
            }
            n = reader.peek();
         }
         else if (n.matches("WITH"))
         {
            reader.next(); // WITH
            reader.expect("REPAIR");
            withRepair = true;
            n = reader.peek();
         }
         else if (n.matches("SKIP"))
         {
            reader.next(); // SKIP
            // The word after SKIP is consumed before it is checked, so an unknown word is reported
            // by its own text rather than by n.
            Token t1 = reader.next();
            if (t1.matches("DELETED"))
            {
               skipDeleted = true;
            }
            else if (t1.matches("MODIFIED"))
            {
               skipModified = true;
            }
            else
            {
               throw reader.error("Invalid token: " + t1.text);
            }
            n = reader.peek();
         }
         else if (n.matches("START"))
         {
            reader.next();
            // START and END parse a full expression with this statement as context, and
            // validateElement then restricts which kinds of expression are kept.
            Expression e = ParserUtil.parseExpression(reader, this);
            validateElement(reader, e);
            start = e;
            n = reader.peek();
         }
         else if (n.matches("END"))
         {
            reader.next();
            Expression e = ParserUtil.parseExpression(reader, this);
            validateElement(reader, e);
            end = e;
            n = reader.peek();
         }
         else
         {
            throw reader.error("Invalid token: " + n.text);
         }
      }
   }


   /**
    * Accepts a literal whose value text goes through Tracer.parse, or a named expression whose
    * direct parameters are each a delegating, literal, named or option element. Anything else
    * throws an error carrying the expression's token text, or an empty value when it has no token.
    * Parameters nested inside a named parameter are not checked here.
    */
   private void validateElement(TokenReader reader, Expression e)
      throws Exception
   {
      if (e instanceof LiteralElement)
      {
         Tracer.parse(e.getToken().getValue().toString());
      }
      else if (e instanceof NamedExpression)
      {
         NamedExpression ne = (NamedExpression)e;
         if (ne != null)
         {
            // only delegating, literal, named and option elements are allowed as children
            for (Expression child : ne.getParameters())
            {
               if (!(child instanceof DelegatingElement)
                  && !(child instanceof LiteralElement)
                  && !(child instanceof NamedExpression)
                  && !(child instanceof OptionElement))
               {
                  String value = "";
                  if (e.hasToken())
                  {
                     value = e.getToken().getValue().toString();
                  }
                  throw reader.error("Invalid token: "
                     + value);
               }
            }
         }
      }
      else
      {
         String value = "";
         if (e.hasToken())
         {
            value = e.getToken().getValue().toString();
         }
         throw reader.error("Invalid token: " + value);
      }
   }

   @Override
   public Object clone()
   {
      // The copy is built with the table constructor and a null parser context. The setters then
      // share this instance's expression and TableRef objects rather than copying them, and
      // copyFrom adds the base-class state.
      CheckCacheStatement copy = new CheckCacheStatement(null,
         targetTable);
      copy.setSkipDeleted(skipDeleted);
      copy.setWithRepair(withRepair);
      copy.setStart(start);
      copy.setEnd(end);
      copy.setAgainst(againstTable);
      copy.setSkipModified(skipModified);
      copy.copyFrom(this);
      return copy;
   }

   @Override
   protected void copyFrom(AbstractCommand source)
   {
      CheckCacheStatement other = (CheckCacheStatement)source;

      super.copyFrom(source);
   }
}
