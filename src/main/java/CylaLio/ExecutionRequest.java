package CylaLio;

/** A statement with its parameter values, to be prepared and run by a TableFunctionExecutor. */
public class ExecutionRequest {
    private final SqlStatement statement;
    private final ParameterList parameters;

    public ExecutionRequest(SqlStatement statement, ParameterList parameters, Object options, Object listener) {
        this.statement = statement;
        this.parameters = parameters;
    }

    public SqlStatement getStatement() {
        return statement;
    }

    public ParameterList getParameters() {
        return parameters;
    }
}
