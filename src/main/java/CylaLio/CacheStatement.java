/*
 * Parses CACHE followed by one table name; a visitor reaches only that table, and toString writes
 * the qualified name back.
 */
package CylaLio;

/** CACHE table: copy the table's rows into the cache database. */
public class CacheStatement extends AbstractCommand {

    public CacheStatement(TokenReader reader, ParserContext context) throws ConcurException {
        super(context);
        reader.expect("CACHE");
        targetTable = ParserUtil.parseTableName(reader);
        tableName = targetTable.getName();
    }

    /**
     * Used only by clone. copyFrom does not copy parserContext, so a clone's context stays null.
     */
    private CacheStatement() {
        super(null);
    }

    @Override
    public void accept(StatementVisitor visitor) throws Exception {
        visitor.visitTableRef(targetTable);
    }

    @Override
    public Object clone() {
        CacheStatement c = new CacheStatement();
        c.copyFrom(this);
        return c;
    }

    @Override
    public String toString() {
        return "CACHE " + targetTable.getQualifiedName();
    }
}
