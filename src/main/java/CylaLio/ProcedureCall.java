package CylaLio;

/** A stored procedure call: the procedure's name and its input values by parameter name. */
public class ProcedureCall {
    private final String name;
    private final java.util.Hashtable<String, Object> arguments;

    /** @param arguments the input values by parameter name (without @) */
    public ProcedureCall(String name, java.util.Hashtable<String, Object> arguments) {
        this.name = name;
        // The table is kept as given, not copied, so later changes to it show through
        // getArguments.
        this.arguments = arguments;
    }

    public String getName() {
        return name;
    }

    public java.util.Hashtable<String, Object> getArguments() {
        return arguments;
    }
}
