package CylaLio;

/** A stored procedure call: the procedure's name and its named argument values. */
public class ProcedureCall {
    private final String name;
    private final ParameterList arguments;

    public ProcedureCall(String name, ParameterList arguments) {
        this.name = name;
        this.arguments = arguments;
    }

    public String getName() {
        return name;
    }

    public ParameterList getArguments() {
        return arguments;
    }
}
