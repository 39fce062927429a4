/*
 * Parses and runs the ExecSp table-valued function. parseCall turns the text of the function's
 * first argument into a ProcedureCall (a procedure name plus a map of argument values), and
 * execute hands that call to a ProcedureAccessor, which runs it and gives back the rows.
 */
package CylaLio;

/** The ExecSp table-valued function: ExecSp('Procedure @name = value, ...') runs a stored procedure. */
public class ExecSpHelper {

    /** Reads the call from ExecSp's first argument: a procedure name, then @name = value pairs. */
    public static ProcedureCall parseCall(Expression argument) throws Exception {
        String text = argument.evaluateValue().asString("");
        TokenReader reader = new TokenReader(text);
        // The leading EXEC or EXECUTE keyword is optional, so 'Proc @a = 1' and 'EXEC Proc @a = 1'
        // parse alike.
        reader.accept("EXEC");
        reader.accept("EXECUTE");
        String name = reader.readIdentifier().text;
        java.util.Hashtable<String, Object> arguments = new java.util.Hashtable<String, Object>();
        while (!reader.isAtEnd()) {
            Token p = reader.next();
            if (p.kind != Token.PARAMETER) {
                throw reader.error("expected a parameter name such as @Name but found '" + p + "'");
            }
            reader.expect("=");
            Expression value = ParserUtil.parseExpression(reader, null);
            // Each value is evaluated at parse time; a null value is not put in the map (a
            // Hashtable refuses null values), so that argument is simply not passed.
            Object v = value.evaluateValue().getRawValue();
            if (v != null) {
                // The key drops the leading '@': '@Id = 5' is stored as Id -> 5.
                arguments.put(p.text.substring(1), v);
            }
            // The comma between pairs is optional.
            reader.accept(",");
        }
        return new ProcedureCall(name, arguments);
    }

    public static RowSource execute(ConnectionSettings connection, SqlStatement statement, ProcedureCall call) throws Exception {
        if (call == null) {
            throw SqlErrors.create(ErrorCategory.STMT, "There are no parameters specified in the ExecSP TableValueFunction.");
        }
        return new ProcedureAccessor(connection, null).executeProcedure(call);
    }
}
