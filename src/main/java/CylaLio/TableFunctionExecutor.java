/*
 * Runs a query whose FROM table is a table-valued function. prepare checks the function's name
 * against the list given to the constructor and returns the request itself as the plan. execute
 * parses the function's first argument as a call and hands it, with the statement and connection
 * settings, to ExecSpHelper.
 */
package CylaLio;

import java.util.Hashtable;

/** Runs a query whose FROM is a table-valued function the connection knows (ExecSp). */
public class TableFunctionExecutor {
    private final ConnectionSettings connection;
    private final String[] functions;

    public TableFunctionExecutor(ConnectionSettings connection, String[] functions) {
        this.connection = connection;
        this.functions = functions;
    }

    /** Checks that the function is known; the request is the plan. */
    public ExecutionRequest prepare(ExecutionRequest request) throws Exception {
        // The statement is expected to have a query with a FROM table; unknown names are rejected
        // here, and execute does not check the name again.
        TableRef table = request.getStatement().getQuery().getTable();
        if (!PlatformUtil.containsValue(functions, table.getName(), true)) {
            throw SqlErrors.create(ErrorCategory.STMT, "The table-valued function '{0}' is not supported.", table.getName());
        }
        return request;
    }

    public RowSource execute(ExecutionRequest plan, Hashtable<String, Object> resultOptions, Hashtable<String, Object> commandOptions)
            throws Exception {
        TableRef table = plan.getStatement().getQuery().getTable();
        NodeList<Expression> arguments = table.getFunction().getArguments();
        // Without an argument there is no call to parse, so the statement fails here; arguments
        // after the first are not read.
        if (arguments.isEmpty()) {
            throw SqlErrors.create(ErrorCategory.STMT, "There are no parameters specified in the ExecSP TableValueFunction.");
        }
        return ExecSpHelper.execute(connection, plan.getStatement(), ExecSpHelper.parseCall(arguments.get(0)));
    }
}
