/*
 * Parses a CREATE TABLE statement from a token stream and holds its parts. The parsing constructor
 * reads these in order: any words between CREATE and TABLE, an optional IF NOT EXISTS, and the
 * table name. It then reads either AS with a select or a column list, and finally an optional ON
 * COMMIT clause. The table name and qualified name go into fields inherited from the base command.
 * A clone gets its own column list and select, but shares the string fields.
 */
package CylaLio;

public class CreateTableStatement extends AbstractCommand {
    private ColumnList<ColumnDef> columns = new ColumnList<ColumnDef>();
    private boolean ifNotExists = false;
    private SelectCommand asSelect = null;
    private String modifiers = "";
    private String onCommit = null;

    public boolean isIfNotExists() {
        return ifNotExists;
    }

    public String getModifiers() {
        return modifiers;
    }

    public void setModifiers(String modifiers) {
        this.modifiers = modifiers;
    }

    public void setOnCommit(String onCommit) {
        this.onCommit = onCommit;
    }

    public String getOnCommit() {
        return onCommit;
    }


    public ColumnList<ColumnDef> getColumns() {
        return columns;
    }

    public SelectCommand getAsSelect() {
        return asSelect;
    }

    public void setColumns(ColumnList<ColumnDef> columns) {
        this.columns = columns;
    }

    @Override
    public void accept(StatementVisitor visitor) throws Exception {
    }

    public CreateTableStatement(ParserContext context) {
        super(context);
    }

    public CreateTableStatement(TokenReader reader, ParserContext context)
            throws Exception {
        super(context);

        // CREATE
        reader.next();

        // modifiers between CREATE and TABLE
        Token next = reader.peek();
        // Each token up to TABLE is joined with single spaces, so CREATE GLOBAL TEMPORARY TABLE
        // gives the modifiers "GLOBAL TEMPORARY". The end check stops the loop from running past a
        // statement that has no TABLE keyword.
        while (!next.isKeyword("TABLE") && !next.isEnd()) {
            if (modifiers != null && modifiers.length() != 0) {
                modifiers = modifiers + " " + next.text;
            } else {
                modifiers = next.text;
            }
            reader.next();
            next = reader.peek();
        }
        reader.expect("TABLE");

        // (schema.)objname
        parseTableName(reader);

        // Does nothing here, but it runs before the AS check, so an overriding subclass can
        // consume tokens between the name and the column list or select.
        parseColumns(reader);

        if (reader.peek().isKeyword("AS")) {
            reader.next();
            // (select...)
            asSelect = ParserUtil.parseSelect(reader, context);
        } else {
            ParserUtil.parseColumnList(reader, columns, this.parserContext);
        }

        if (reader.peek().isKeyword("ON")) {
            reader.next();
            reader.expect("COMMIT");
            // Only the single word between COMMIT and ROWS is kept, so ON COMMIT DELETE ROWS
            // stores "DELETE".
            onCommit = reader.next().text;
            reader.expect("ROWS");
        }
    }

    protected void parseColumns(TokenReader reader) throws Exception {
    }

    private void parseTableName(TokenReader reader) throws Exception {
        Token token = reader.peek();
        if (token.isKeyword("IF")) {
            reader.next();
            reader.next("NOT");
            reader.next("EXISTS");
            ifNotExists = true;
            token = reader.peek();
        }
        // Checked after the optional IF NOT EXISTS, so a statement ending right after TABLE or
        // EXISTS gets this message before the table reference parser is called.
        if (token.isEnd()) {
            throw reader.error(MessageUtil
                    .get("Expected table name but statement ended prematurely."));
        }
        TableRef ref = ParserUtil.parseTableRef(reader, getParserContext());
        tableName = ref.getName();
        qualifiedName = TableRef.create(ref.getSchema(), ref.getCatalog(), tableName).getQualifiedName();
    }

    @Override
    public Object clone() {
        CreateTableStatement copy = new CreateTableStatement(null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(AbstractCommand statement) {
        super.copyFrom(statement);
        // The cast requires the source to be a CreateTableStatement; any other command throws
        // ClassCastException.
        CreateTableStatement otherStmt = (CreateTableStatement) statement;

        // The columns and the AS select are cloned so the copy holds its own instances, while the
        // immutable strings can be shared.
        this.columns =
            otherStmt.columns == null ? null : otherStmt.columns.clone();
        this.ifNotExists = otherStmt.ifNotExists;
        this.modifiers = otherStmt.modifiers;
        this.onCommit = otherStmt.onCommit;
        this.asSelect =
            otherStmt.getAsSelect() == null ? null : (SelectCommand)otherStmt.getAsSelect().clone();
    }
}
