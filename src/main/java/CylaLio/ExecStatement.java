/*
 * Parses, copies and prints an EXEC statement. parse reads a procedure name, then a
 * comma-separated list of @name = expression arguments, stopping at the end of input or a ';'.
 * accept walks only the argument expressions, clone makes an independent copy of the argument
 * list, and toString renders the statement back as SQL.
 */
package CylaLio;

/** EXEC[UTE] procedure [@name = value, ...]: the procedure (getTable) and its arguments. */
public class ExecStatement extends AbstractCommand {
    private final NodeList<Argument> arguments = new NodeList<Argument>();

    private ExecStatement(ParserContext context) {
        super(context);
    }

    public static ExecStatement parse(TokenReader reader, ParserContext context) throws ConcurException {
        // Consumes the statement's first token, the EXEC or EXECUTE keyword.
        reader.next();
        ExecStatement s = new ExecStatement(context);
        s.targetTable = ParserUtil.parseTableName(reader);
        s.tableName = s.targetTable.getName();
        // A bare 'EXEC Proc' or 'EXEC Proc;' has no arguments, and the list stays empty.
        if (!reader.isAtEnd() && !reader.peek().matches(";")) {
            do {
                Token name = reader.next();
                // Only named parameters are accepted; the positional '?' is rejected as well.
                if (name.kind != Token.PARAMETER || name.text.equals("?")) {
                    throw reader.error("expected an argument such as @Name = value but found '" + name + "'");
                }
                reader.expect("=");
                // The value expression is parsed with this statement as its context, so it may be
                // any expression the parser accepts.
                s.arguments.add(new Argument(name.text, new ArgumentValue(ParserUtil.parseExpression(reader, s))));
            } while (reader.accept(","));
        }
        return s;
    }

    public TableRef getTable() {
        return targetTable;
    }

    public NodeList<Argument> getArguments() {
        return arguments;
    }

    @Override
    public void accept(StatementVisitor visitor) throws Exception {
        // Only the argument expressions are visited; the procedure name is not.
        for (Argument a : arguments) {
            visitor.visitExpression(a.getValue().getExpression());
        }
    }

    @Override
    public Object clone() {
        ExecStatement s = new ExecStatement(parserContext);
        s.copyFrom(this);
        for (Argument a : arguments) {
            // Each clone gets new Argument objects around copied expressions, so changing the
            // clone's arguments leaves the original's untouched.
            s.arguments.add(new Argument(a.getName(), new ArgumentValue(Expression.copy(a.getValue().getExpression()))));
        }
        return s;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("EXEC ").append(targetTable.getQualifiedName());
        for (int i = 0; i < arguments.size(); i++) {
            // Renders as 'EXEC <name> @a = <expr>, @b = <expr>': a space before the first argument
            // and ', ' before each later one.
            sb.append(i > 0 ? ", " : " ").append(arguments.get(i).getName()).append(" = ").append(arguments.get(i).getValue().getExpression());
        }
        return sb.toString();
    }
}
