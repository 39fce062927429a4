package CylaLio;

import java.util.Hashtable;

/**
 * An executable command over a parsed statement. prepare() checks the requirements, opens what the
 * command needs and binds metadata; execute() binds the parameters, simplifies the statement,
 * builds the result and shapes it (processResult: WHERE, ORDER BY, LIMIT, select list).
 */
public abstract class StatementCommand {
    protected SqlStatement statement;
    protected ConnectionSettings connection;
    protected ConnectionSettings settings;
    protected ConnectionSettings context;
    protected ConnectionSettings properties;
    protected DataLocation dataLocation;
    protected String commandText;
    protected ExecutionState executionState = new ExecutionState();
    protected ExecutionRequest executionPlan;
    protected Hashtable<String, Object> resultOptions = new Hashtable<String, Object>();
    protected ProcedureCall procedureCall;
    protected ParameterList outputParameters = new ParameterList();
    protected boolean schemaOnly;
    protected boolean requiresUpdateCheck;
    protected QueryPlan preparedQuery;
    protected RowSource lastResult;
    protected ParameterList parameters = new ParameterList();
    protected ResultMetadata resultMetadata;
    /** 0: rows are read; 2: the result is known to be empty. */
    protected int resultState;

    /**
     * A bit set of what prepare checks; bit 2, set from the start, requires an open connection.
     * addRequirement only adds bits, never clears them.
     */
    private int requirements = 2;
    private final Hashtable<Integer, String> requirementNames = new Hashtable<Integer, String>();
    private DataAccessor accessor;
    private int maxRows = -1;

    public void setConnection(ConnectionSettings connection) {
        this.connection = connection;
        // The four fields are one object; a change through any of them shows in all.
        this.settings = connection;
        this.context = connection;
        this.properties = connection;
        this.dataLocation = new DataLocation(connection);
        // Readonly is false when the setting is absent.
        this.resultMetadata = new ResultMetadata(connection.getBoolean("Readonly", false));
    }

    public void setStatement(SqlStatement statement) {
        this.statement = statement;
        this.commandText = statement.getSql();
    }

    public void setParameters(ParameterList parameters) {
        this.parameters = parameters;
    }

    /** The JDBC row cap (Statement.setMaxRows); 0 or less is none. */
    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    /** Describe only: the result's columns from metadata, without reading rows or binding parameters. */
    public void setDescribeOnly(boolean describeOnly) {
        executionState.setDescribeOnly(describeOnly);
        schemaOnly = describeOnly;
    }

    /**
     * Runs a SELECT as a QueryExecutor command. cacheMode 1 reads the service even with AutoCache
     * (0: as the settings say); maxRows 0 is no cap; describe gives the columns only.
     */
    static RowSource select(ConnectionSettings settings, SqlStatement statement, ParameterList parameters, int maxRows,
            boolean describe, int cacheMode) throws Exception {
        QueryExecutor command = new QueryExecutor();
        command.setConnection(settings);
        command.setCacheMode(cacheMode);
        command.setStatement(statement);
        command.setParameters(parameters);
        command.setMaxRows(maxRows);
        command.setDescribeOnly(describe);
        command.prepare();
        return command.execute();
    }

    public void prepare() throws Exception {
        // Order matters: the requirements are checked before afterPrepare reads the connection, so
        // completePrepare never meets a null connection.
        validateRequirements();
        afterPrepare();
        initialize();
    }

    /** Runs the command; with describe-only set, the result has the columns and no rows. */
    public RowSource execute() throws Exception {
        // Reset on every run, so a known-empty mark from an earlier run doesn't carry over.
        resultState = 0;
        // A statement changed since its plan was made drops the plan and gets a fresh accessor
        // before it runs.
        if (optimize()) {
            refreshAccessor();
        }
        // A query spec without FROM is refused; statements with no query spec always pass.
        if (!isExecutable()) {
            throw SqlErrors.create(ErrorCategory.STMT, "A query must select from a table.");
        }
        // A result known to be empty is not read from the source: it has the tables' columns and no rows.
        RowSource rows = resultState == 2 ? emptyResult() : buildResult();
        rows = processResult(rows);
        lastResult = rows;
        return rows;
    }

    /** The columns the tables give the query (the pseudo columns it doesn't name left out, as when read), no rows. */
    private RowSource emptyResult() throws Exception {
        SelectQuery query = statement.getQuery();
        java.util.List<ColumnMeta> columns = new java.util.ArrayList<ColumnMeta>();
        for (Object o : QueryAnalyzer.getTableRefs(statement.getTable())) {
            TableRef t = (TableRef) o;
            ColumnMetadataSource m = t.getMetadata();
            if (m == null) {
                continue;
            }
            // The filter runs over an empty row list: only its columns are used.
            RowSource visible = new PseudoColumnFilter(new VectorRowSource(m.toArray(), new java.util.Vector()), m,
                    DataAccessor.namedColumns(settings, query, t.getName(), m), null);
            for (ColumnMeta c : visible.getColumns()) {
                // With joins each column is remade with its place in the combined list and its
                // table and reference names, so same-named columns of two tables stay apart.
                columns.add(query.hasJoins() ? ColumnMetaImpl.create(columns.size(), t.getName(), t.getReferenceName(), c.getName(), c.getName(), c) : c);
            }
        }
        return new RowSourceFactory(settings, null).fromRows(columns.toArray(new ColumnMeta[0]), new java.util.Vector()).build();
    }

    protected void validateRequirements() throws Exception {
        // A missing connection fails with code 240, a closed one with 201.
        if ((requirements & 2) > 0 && (connection == null || !connection.isOpen())) {
            throw CommandErrors.fromCode(connection == null ? 240 : 201);
        }
    }

    public void afterPrepare() throws Exception {
        completePrepare();
    }

    /** Links the select columns to their table. */
    public void initialize() throws Exception {
        resolveReferences();
    }

    public abstract RowSource buildResult() throws Exception;

    public void bindRequest(SqlStatement request) throws Exception {
        applyStatement(request);
    }

    protected void refreshAccessor() throws Exception {
        resetAccessor();
    }

    /**
     * Shapes the rows a source gave: the WHERE, ORDER BY, LIMIT, DISTINCT and the select list are
     * applied here. Results already shaped (projections, cached query results, schema-only
     * results) pass unchanged;
     * a known-empty result (resultState 2) keeps its columns and has no rows, but for its aggregates' one.
     */
    protected RowSource processResult(RowSource rows) throws Exception {
        SelectQuery query = statement.getQuery();
        // Already-shaped or schema-only results are returned as they are, so WHERE, ORDER BY and
        // LIMIT are never applied twice.
        if (query == null || schemaOnly || rows instanceof ProjectionRowSource || rows instanceof RemappedRowSource) {
            return rows;
        }
        ProjectionRowSource p = new ProjectionRowSource(settings, query, rows);
        p.setColumnMap(new ColumnMap(rows.getColumns()));
        p.setContext(new QueryContext(settings, null, rows.getColumns()));
        // A known-empty result evaluates no rows unless it groups, where the aggregates still give
        // their one row; describe-only never evaluates.
        p.setEvaluateRows((resultState != 2 || query.isGrouped()) && !executionState.isDescribeOnly());
        p.setMaxRows(maxRows);
        p.open();
        return p;
    }

    /** Returns true when the statement changed since the prepared query was made for it. */
    public boolean optimize() throws Exception {
        // Statements compare with equals; with no prepared query nothing counts as changed.
        boolean changed = preparedQuery != null && !statement.equals(preparedQuery.getRequest().getStatement());
        if (changed) {
            preparedQuery = null;
        }
        return changed;
    }

    public boolean isExecutable() {
        return statement.getQuerySpec() == null || statement.getQuerySpec().getFrom() != null;
    }

    public int getRequirements() {
        return requirements;
    }

    public void addRequirement(int requirement, String name) {
        requirements |= requirement;
        requirementNames.put(requirement, name);
    }

    /** Loads the table list of the connection once. */
    public void loadMetadata() throws Exception {
        MetadataFactory.getTableNames();
        connection.setMetadataLoaded(true);
    }

    public ParameterList getParameterValues() {
        return parameters;
    }

    public Hashtable<String, Object> getCommandOptions() {
        Hashtable<String, Object> options = new Hashtable<String, Object>();
        // The raw setter value, -1 when never set; not the cap getMaxRows works out.
        options.put("MaxRows", Integer.valueOf(maxRows));
        return options;
    }

    /** Links the select columns to the table they read from. */
    public void resolveReferences() throws Exception {
        new TableColumnResolver().resolve(statement);
    }

    public ColumnResolver createColumnResolver(ConnectionSettings settings, SelectQuery query) {
        return new ColumnResolver(settings, query);
    }

    /** The Concur accessor: procedures and table metadata over the table accessor. */
    public void openAccessor() throws Exception {
        accessor = new ProcedureAccessor(settings, new DataAccessor(settings));
    }

    /** Makes sure the connection's metadata is loaded before the command runs. */
    public void completePrepare() throws Exception {
        // The flag is set only after the table list loads, so a failed load is tried again on the
        // next prepare.
        if (!connection.isMetadataLoaded()) {
            loadMetadata();
        }
    }

    public void resetAccessor() throws Exception {
        // The plan is dropped first, so no plan made over the former accessor is reused.
        preparedQuery = null;
        openAccessor();
    }

    public DataAccessor getAccessor() {
        return accessor;
    }

    /**
     * The rows the source must give: the smaller of the JDBC cap and the LIMIT, when every row the
     * source gives is kept (no WHERE, ORDER BY, DISTINCT or grouping); else -1 (all rows).
     */
    public int getMaxRows() {
        SelectQuery query = statement.getQuery();
        // Each of these can drop or reorder rows after the source, so the source must give them
        // all.
        if (query == null || query.getWhere() != null || !query.getOrderBy().isEmpty() || query.isDistinct() || query.isGrouped()) {
            return -1;
        }
        int limit = query.getRowLimit();
        // Example: cap 5 and LIMIT 10 give 5; cap 100 and LIMIT 10 give 10; cap 0 and LIMIT -1
        // (none) give -1.
        if (maxRows > 0 && (limit < 0 || maxRows < limit)) {
            return maxRows;
        }
        return limit;
    }

    public NodeList<SelectColumn> getSelectColumns() {
        SelectQuery query = statement.getQuery();
        return query == null ? new NodeList<SelectColumn>() : query.getColumns();
    }

    /** The metadata bound to the statement's tables, by table name. */
    public Hashtable<String, ColumnMetadataSource> getDataMetadata() {
        Hashtable<String, ColumnMetadataSource> map = new Hashtable<String, ColumnMetadataSource>();
        for (Object o : QueryAnalyzer.getTableRefs(statement.getTable())) {
            TableRef t = (TableRef) o;
            if (t.getMetadata() != null) {
                // Tables without bound metadata are left out; a later reference with the same name
                // replaces the earlier one.
                map.put(t.getName(), t.getMetadata());
            }
        }
        return map;
    }

    public QueryPlan prepareQuery(DataAccessor accessor, QueryRequest request) throws Exception {
        return (QueryPlan) accessor.prepare(request);
    }

    /** Binds the parameter values into the statement's ? and @name references. */
    public void bindStatement(SqlStatement target) throws Exception {
        // Describe-only binds nothing, so a missing parameter value doesn't fail a describe.
        if (target.getTable() != null && !executionState.isDescribeOnly()) {
            bindParameters(target.getTable(), parameters);
        }
    }

    /** Sets each unbound ? (by position) and @name (by name) reference of the node to its value. */
    static void bindParameters(AbstractCommand node, ParameterList values) throws Exception {
        for (ParameterReference p : node.getParameters()) {
            if (p.isBound()) {
                // bound already: a subquery run with the values of its outer query
                continue;
            }
            // By position for ? (index 0 up, name not starting with @); by name otherwise.
            Parameter value = p.getIndex() >= 0 && !p.getName().startsWith("@") ? values.get(p.getIndex()) : values.find(p.getName());
            if (value == null) {
                throw SqlErrors.create(ErrorCategory.SQL, "No value was given for the parameter {0}.",
                        p.getName().startsWith("@") ? p.getName() : String.valueOf(p.getIndex() + 1));
            }
            p.setValue(TypedValue.of(value.getValue()));
        }
    }

    /** Makes the given statement the one the command runs. */
    public void applyStatement(SqlStatement target) throws Exception {
        // Compared by identity; a new statement also brings its SQL text as commandText.
        if (target != statement) {
            setStatement(target);
        }
    }
}
