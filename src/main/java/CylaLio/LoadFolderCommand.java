/*
 * Parses and holds a LOADFOLDER statement made of an optional INTO target and an optional WITH
 * list of name = expression options. Options are checked as they are parsed: OnModified must
 * evaluate to APPEND or UPSERT, and the OnSuccess and OnError folder options are rejected.
 * Projection is parsed into column aliases and stored back as one regenerated option. clone goes
 * through copyFrom, which clones each node list.
 */
package CylaLio;

public class LoadFolderCommand extends AbstractCommand {

    private NodeList<OptionNode> options;

    private NodeList<ColumnNode> projection;

    private NodeList<ParseNode> nodes;

    public LoadFolderCommand(ParserContext parserContext) {
        super(parserContext);
        this.options = new NodeList<>();
        this.projection = new NodeList<>();
        this.nodes = new NodeList<>();
    }

    public LoadFolderCommand(TokenReader tokenReader, ParserContext parserContext) throws Exception {
        super(parserContext);
        this.options = new NodeList<>();
        this.projection = new NodeList<>();
        this.nodes = new NodeList<>();
        // Skips the command keyword; accept() consumes INTO and WITH only where they stand.
        tokenReader.nextToken();
        // The inherited target and targetName are set only when INTO is present.
        if (tokenReader.accept("INTO")) {
            this.target = ParserUtil.parseTarget(tokenReader, parserContext);
            this.targetName = this.target.getName();
        }
        if (tokenReader.accept("WITH")) {
            tokenReader.nextToken();
            parseOptions(this.options, tokenReader);
            tokenReader.accept(")"); // closes the "(" skipped above
        }
    }

    /**
     * Reads name = expression pairs separated by commas and stops at the first option not followed
     * by a comma. Each option is appended to the list before the Projection and unsupported-option
     * checks run.
     */
    private void parseOptions(NodeList<OptionNode> optionList, TokenReader tokenReader) throws Exception {
        while (true) {
            Token optionName = tokenReader.nextToken();
            tokenReader.expect("=");
            Expression optionValue = ParserUtil.parseExpression(tokenReader, this);
            // OnModified is evaluated right away and compared case-sensitively. A value such as
            // MERGE fails with a message that lists UPSERT and APPEND.
            if (optionName.text.equals("OnModified")) {
                String mode = String.valueOf(optionValue.evaluateValue().getRawValue());
                if (!mode.equals("APPEND") && !mode.equals("UPSERT")) {
                    throw tokenReader.error("Wrong value for OnModified: '" + mode + "'. Allowed values are " + "UPSERT" + " and " + "APPEND");
                }
            }
            optionList.add(new OptionNode(optionName.text, optionValue));
            if (optionName.text.equals("Projection")) {
                // setProjection removes the raw Projection option just added and appends one
                // rebuilt by SqlFormatter from the parsed columns.
                setProjection(parseProjection((String) optionValue.evaluateValue().getRawValue()));
            }
            // The error aborts the whole parse even though the option was already added.
            if (optionName.text.equals("OnSuccess") || optionName.text.equals("OnError") || optionName.text.equals("OnSuccessFolder") || optionName.text.equals("OnErrorFolder")) {
                throw SqlErrors.notSupported("Option " + optionName.text + " not supported yet.", "");
            } else if (!tokenReader.peek().matches(",")) {
                return;
            } else {
                tokenReader.nextToken();
            }
        }
    }

    /**
     * Drops the first option named Projection (ignoring case) and re-adds one only for a non-empty
     * projection, so a null or empty projection just removes the option.
     */
    public void setProjection(NodeList<ColumnNode> projection) throws Exception {
        this.projection = projection;
        for (int i = 0; i < this.options.size(); i++) {
            OptionNode option = this.options.get(i);
            if (Util.equalsIgnoreCase(option.getName(), "Projection")) {
                this.options.remove(option);
                break;
            }
        }
        if (projection != null && projection.size() > 0) {
            ConstantExpression value = new ConstantExpression(ValueType.STRING, SqlFormatter.getInstance().formatColumns(projection));
            OptionNode projectionOption = new OptionNode("Projection", value);
            this.options.add(projectionOption);
        }
    }

    /**
     * Reads comma-separated triples of column, middle token and alias. The middle token is
     * skipped, so "A AS X, B AS Y" yields the aliases A to X and B to Y.
     */
    private NodeList<ColumnNode> parseProjection(String text) throws Exception {
        TokenReader tokenReader = new TokenReader(text);
        NodeList columns = new NodeList<>();
        while (true) {
            Token column = tokenReader.nextToken();
            tokenReader.nextToken();
            Token alias = tokenReader.nextToken();
            ColumnAlias item = new ColumnAlias(column.text, alias.text);
            columns.add(item);
            if (!tokenReader.peek().matches(",")) {
                return columns;
            }
            tokenReader.nextToken();
        }
    }

    public NodeList<OptionNode> getOptions() {
        return this.options;
    }

    public String getCommandName() {
        return "LOADFOLDER";
    }

    @Override
    public void accept(StatementVisitor statementVisitor) throws Exception {
    }

    @Override
    public Object clone() {
        LoadFolderCommand loadFolderCommand = new LoadFolderCommand(null);
        loadFolderCommand.copyFrom(this);
        return loadFolderCommand;
    }

    /**
     * The command is first built with a null context and then filled here. Node lists are cloned
     * instead of shared, and null lists stay null.
     */
    @Override
    protected void copyFrom(AbstractCommand abstractCommand) {
        super.copyFrom(abstractCommand);
        LoadFolderCommand other = (LoadFolderCommand) abstractCommand;
        this.nodes = other.nodes == null ? null : other.nodes.clone();
        this.projection = other.projection == null ? null : other.projection.clone();
        this.options = other.options == null ? null : other.options.clone();
    }
}
