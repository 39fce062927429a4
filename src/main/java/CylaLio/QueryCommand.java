package CylaLio;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Runs a statement with parameter values and gives its rows as a QueryResult: an EXEC through the
 * connection's stored procedures (ProcedureQuery), any other statement as a query. The statement is
 * set directly, or (mode 1) read from the SQL text in sql.
 */
public class QueryCommand {
    protected SqlStatement statement;
    protected ConnectionSettings session;
    protected ParameterList parameterValues = new ParameterList();
    protected ParameterList procedureParameters;
    protected ParameterList inputParameters;
    protected ParameterList execParameters;
    protected ArrayList execArguments;
    protected boolean hasWildcard;
    SqlText sql;
    int mode;

    public void initialize(ConnectionSettings session) {
        this.session = session;
    }

    public void setStatement(SqlStatement statement) {
        this.statement = statement;
    }

    /** The table (or procedure) the statement names. */
    protected TableRef getCommandSpec() {
        return statement.getTable().getTargetTable();
    }

    protected void bindParameters() throws Exception {
        bind(statement, parameterValues, session.getOptions());
    }

    /** A statement without a procedure takes its ? and @name parameters as inputs. */
    protected void initParameters() throws Exception {
        inputParameters = new ParameterList();
        for (ParameterReference p : statement.getTable().getParameters()) {
            // The position is the reference's index plus one: index 0 gives position 1.
            inputParameters.add(new ParameterInfo(p.getName(), java.sql.DatabaseMetaData.procedureColumnIn, java.sql.Types.VARCHAR,
                    p.getIndex() + 1));
        }
    }

    /** Binds the values to the statement's ? (by position) and @name (by name) parameters. */
    public void bind(SqlStatement target, ParameterList values, Hashtable<String, Object> options) throws Exception {
        StatementCommand.bindParameters(target.getTable(), values);
    }

    /** Reads the statement from the SQL text when it is not set, and checks the connection. */
    public void prepare() throws Exception {
        if (session == null || !session.isOpen()) {
            // A missing connection and a closed one give different error codes.
            throw CommandErrors.fromCode(session == null ? 240 : 201);
        }
        if (statement == null) {
            // The parser's own error is thrown, so the caller sees why the text did not parse.
            if (sql.getParsedStatement() == null) {
                throw sql.getParseError();
            }
            statement = sql.getParsedStatement();
        }
    }

    /** Where the procedures' parameters are found: the connection. */
    public ConnectionSettings getMetadata() {
        return session;
    }

    /** The procedure's parameter of this name (mode 1: the name's leading @ dropped), ignoring case; null if none. */
    public ParameterInfo findParameter(String name, int mode) {
        if (name == null || procedureParameters == null) {
            return null;
        }
        // In mode 1 "@amount" is looked up as "amount"; in other modes the name is used as given.
        String n = mode == 1 && name.startsWith("@") ? name.substring(1) : name;
        for (Object o : procedureParameters.items()) {
            ParameterInfo p = (ParameterInfo) o;
            if (p.getName().equalsIgnoreCase(n)) {
                return p;
            }
        }
        return null;
    }

    public QueryResult execute(ParameterList values) throws Exception {
        // A null list binds as no values.
        parameterValues = values == null ? new ParameterList() : values;
        if (statement == null) {
            prepare();
        }
        // Inputs are rebuilt before every bind, so a repeated execute does not keep stale
        // parameters.
        initParameters();
        bindParameters();
        if (statement.getProcedure() == null) {
            // Without a procedure the statement runs as a query with the bound values.
            return new RecordSetWrapper(StatementCommand.select(session, statement, parameterValues, 0, false, 0));
        }
        Hashtable<String, Object> inputs = new Hashtable<String, Object>();
        for (Argument a : statement.getExecClause().getArguments()) {
            ParameterInfo p = findParameter(a.getName(), 1);
            // An argument that is not an input parameter is an error unless hasWildcard is set.
            if (p == null || !isInput(p)) {
                if (!hasWildcard) {
                    throw SqlErrors.create(ErrorCategory.STMT, "The parameter '{0}' does not exist.", a.getName());
                }
                // With hasWildcard the name's first character is dropped: "@amount" is passed as
                // "amount".
                inputs.put(a.getName().substring(1), a.getValue().getExpression().evaluateValue().getRawValue());
                continue;
            }
            Object value = a.getValue().getExpression().evaluateValue().getRawValue();
            // A null value is left out, so the procedure gets no entry for that parameter.
            if (value != null) {
                inputs.put(p.getName(), value);
            }
        }
        return new RecordSetWrapper(new ProcedureAccessor(session, null).executeProcedure(new ProcedureCall(getCommandSpec().getName(), inputs)));
    }

    /**
     * Matches by identity, not by name: only the very ParameterInfo objects built in
     * initParameters count.
     */
    private boolean isInput(ParameterInfo p) {
        for (Object o : inputParameters.items()) {
            if (o == p) {
                return true;
            }
        }
        return false;
    }
}
