package CylaLio;

import java.sql.*;

/**
 * A JDBC statement of a connection. SELECT runs as a QueryExecutor command (special tables and
 * columns elsewhere, see run); INSERT/UPDATE/DELETE through the data accessor (on local tables
 * in the local store); EXEC as a ProcedureQuery; CREATE TABLE and SELECT INTO in the local store; CACHE as a
 * CacheCommand. Errors come back as SQLExceptions with the driver's message, and leave the
 * connection usable.
 */
public class StatementImpl implements Statement {
    protected final ConnectionImpl connection;
    protected final ConnectionSettings settings;
    private ResultSet resultSet;
    /**
     * -1 means no count: a result set is current or nothing has run.
     */
    private int updateCount = -1;
    private RowSource generatedKeys;
    /** The statements addBatch added, each with its ? values. */
    protected final java.util.List<Object[]> batch = new java.util.ArrayList<Object[]>();
    private int maxRows;
    private int fetchSize;
    private int queryTimeout;
    private int maxFieldSize;
    /**
     * Only prepared statements start poolable, matching the JDBC defaults.
     */
    private boolean poolable = this instanceof PreparedStatement;
    private boolean closeOnCompletion;
    private boolean closed;
    /** Set by cancel; the running statement reads no further page (SqlStatement.isCancelled). */
    private final java.util.concurrent.atomic.AtomicBoolean cancelled = new java.util.concurrent.atomic.AtomicBoolean();

    public StatementImpl(ConnectionImpl connection) {
        this.connection = connection;
        this.settings = connection.getSettings();
    }

    static SQLException toSQLException(Exception e) {
        if (e instanceof SQLException) {
            return (SQLException) e;
        }
        Throwable cause = e;
        // Wrapping IllegalStateExceptions are unwrapped down to the first cause that is not one,
        // or has no cause, so the message is the underlying error's.
        while (cause instanceof IllegalStateException && cause.getCause() != null) {
            cause = cause.getCause();
        }
        // SQLState HY000 only for a ConcurException; any other error has none.
        String state = cause instanceof ConcurException ? "HY000" : null;
        // A null message falls back to toString, so the SQLException always has text.
        String message = cause.getMessage() != null ? cause.getMessage() : cause.toString();
        return new SQLException(message, state, cause);
    }

    protected void checkOpen() throws SQLException {
        if (closed) {
            throw new SQLException("The statement is closed.");
        }
        if (connection.isClosed()) {
            throw new SQLException("The connection is closed.");
        }
    }

    /** Runs a parsed statement with its parameter values; describe gives the columns only. */
    protected RowSource run(SqlStatement parsed, ParameterList parameters, boolean describe) throws Exception {
        // The branches below work on this clone, not on the parsed statement the caller keeps for
        // later runs and batch entries.
        SqlStatement statement = (SqlStatement) parsed.clone();
        // Shares this statement's flag, so cancel() reaches the statement while it runs.
        statement.setCancel(cancelled);
        if (statement.getStatementType() == StatementType.CACHE) {
            CacheCommand cache = new CacheCommand(false);
            cache.setConnection(settings);
            cache.setStatement(statement);
            cache.setMode(1);
            cache.prepare();
            cache.cacheTarget.createNew = true;
            ResultCollector collector = new ResultCollector();
            cache.execute(collector);
            // The update count is what the collector counted while caching.
            updateCount = collector.getCount();
            return null;
        }
        if (statement.getTable() instanceof CheckCacheStatement) {
            return new CheckCacheCommand(settings, (CheckCacheStatement) statement.getTable()).execute(describe);
        }
        if (statement.getTable() instanceof LoadFolderCommand) {
            // Describe gives 0 and loads nothing.
            updateCount = describe ? 0 : new FolderLoader(settings, (LoadFolderCommand) statement.getTable()).execute();
            return null;
        }
        if (statement.getTable() instanceof CreateTableStatement) {
            updateCount = createTable((CreateTableStatement) statement.getTable(), parameters);
            return null;
        }
        // Must come before the next check: both match a DataChangeStatement, and this one keeps
        // writes to local tables off the service.
        if (statement.getTable() instanceof DataChangeStatement
                && settings.isLocalTable(statement.getTable().getTableName())) {
            updateCount = changeLocal(statement, parameters);
            return null;
        }
        if (statement.getTable() instanceof DataChangeStatement) {
            // INSERT, UPDATE, DELETE: one request to the service; the count is the rows it answered, which an
            // INSERT keeps as its generated keys
            StatementCommand.bindParameters(statement.getTable(), parameters);
            RowSource written = new DataAccessor(settings).executeWrite(statement);
            updateCount = written.getRowCount();
            // Only an INSERT keeps its answered rows as keys; any other write clears them.
            generatedKeys = statement.getStatementType() == StatementType.INSERT ? written : null;
            return null;
        }
        if (statement.getStatementType() == StatementType.EXEC) {
            ProcedureQuery procedure = new ProcedureQuery();
            procedure.initialize(settings);
            procedure.setStatement(statement);
            return procedure.execute(parameters);
        }
        if (statement.getStatementType() == StatementType.SELECTINTO) {
            updateCount = describe ? 0 : selectInto(statement.getQuery(), parameters);
            return null;
        }
        SimpleQueryChecker checker = new SimpleQueryChecker();
        checker.visitStatement(statement);
        // Checked only for a non-plain query (short-circuit), so a plain query's select list is
        // never touched.
        boolean syncColumn = !checker.isPlain() && removeSyncColumn(statement.getQuery());
        // For a non-plain query without the sync column, the system tables are tried before the
        // local store.
        if (!checker.isPlain() && !syncColumn && readsSystemTable(statement)) {
            return runSystemTables(statement, parameters);
        }
        // && binds before ||, so a query reading any local table runs on the local store even when
        // it is plain or names the sync column.
        if (!checker.isPlain() && !syncColumn || readsLocalTable(statement)) {
            return runLocal(statement, parameters);
        }
        // the MaxRows setting caps the rows of a query that doesn't group them; setMaxRows and LIMIT still apply
        int setting = statement.getQuery().isGrouped() ? -1 : settings.getInt("MaxRows", -1);
        // Example: setting 100 with setMaxRows 0 gives 100, with 50 gives 50, with 200 gives 100;
        // setting absent with 20 gives 20.
        int cap = setting > 0 && (maxRows <= 0 || setting < maxRows) ? setting : maxRows;
        RowSource rows = StatementCommand.select(settings, statement, parameters, cap, describe, 0);
        return syncColumn ? new DeleteSyncRowCursor(rows) : rows;
    }

    /**
     * Takes the _cdatasync_deleted column out of the select list (DeleteSyncRowCursor adds it
     * back, last, always false). False when the query does not name it in its select list.
     */
    private static boolean removeSyncColumn(SelectQuery query) {
        boolean found = false;
        // Walks backward so a removal doesn't shift the columns still to visit.
        for (int i = query.getColumns().size() - 1; i >= 0; i--) {
            Expression e = query.getColumns().get(i).getExpression();
            if (e instanceof ColumnRef && ExpressionUtil.isSpecialColumnName(((ColumnRef) e).getName())) {
                query.getColumns().remove(i);
                found = true;
            }
        }
        return found;
    }

    /**
     * CREATE TABLE makes a table in the connection's local store: from a column list, or AS SELECT
     * with the query's columns and rows. Modifiers (TEMPORARY, ...) and ON COMMIT change nothing
     * there: the store's tables last as long as the connection.
     */
    private int createTable(CreateTableStatement create, ParameterList parameters) throws Exception {
        java.sql.Connection local = settings.getLocalStore().getConnection();
        // An existing table gives 0 with IF NOT EXISTS and an error otherwise; nothing is created
        // either way.
        if (TableUtil.tableExists(local, create.getTableName())) {
            if (create.isIfNotExists()) {
                return 0;
            }
            throw SqlErrors.create(ErrorCategory.SQL, "The table '{0}' already exists.", create.getTableName());
        }
        if (create.getAsSelect() == null) {
            try (java.sql.Statement st = local.createStatement()) {
                st.execute(CreateTableNode.createTable(TempStore.quote(create.getTableName()), create.getColumns()));
            }
            // Registered only after the CREATE succeeds, so a failed one leaves no local table
            // listed.
            settings.addLocalTable(create.getTableName());
            return 0;
        }
        SelectQuery select = (SelectQuery) create.getAsSelect();
        // AS SELECT goes through run, so its rows can come from the service, the system tables or
        // the local store.
        RowSource rows = run(new SqlStatement(select.toString(), StatementType.SELECT, select), parameters, false);
        try {
            int count = CacheCommand.writeTable(local, "[]", create.getTableName(), rows, true);
            settings.addLocalTable(create.getTableName());
            return count;
        } finally {
            // Closed even when writing the table fails.
            rows.close();
        }
    }

    /**
     * SELECT ... INTO table copies the selected rows into that table of the local store, made with
     * the select list's columns when missing; gives the rows copied.
     */
    private int selectInto(SelectQuery query, ParameterList parameters) throws Exception {
        String name = query.getInto().getName();
        java.sql.Connection local = settings.getLocalStore().getConnection();
        RowSource rows = run(new SqlStatement(query.toString(), StatementType.SELECT, query), parameters, false);
        try {
            // An existing table gets the rows appended; a missing one is made from the rows'
            // columns.
            int count = TableUtil.tableExists(local, name) ? CacheCommand.insertRows(local, "[]", name, rows)
                    : CacheCommand.writeTable(local, "[]", name, rows, true);
            settings.addLocalTable(name);
            return count;
        } finally {
            rows.close();
        }
    }

    /**
     * INSERT, UPDATE or DELETE on a temporary table (name#TEMP) runs on the local store, its ? values as parameters;
     * an INSERT creates the table from its columns when there is none yet.
     */
    private int changeLocal(SqlStatement statement, ParameterList parameters) throws Exception {
        if (statement.getStatementType() == StatementType.INSERT) {
            // Done before the statement is prepared, so the INSERT has a table to run on.
            settings.getTempStore().create(statement.getTable().getTableName(), statement.getTable().getColumnValues());
        }
        PreparedQuery prepared = prepareLocal(statement.getTable().toString());
        try {
            // Row cap 0 here; the count comes from the local statement after it runs.
            settings.getLocalStore().execute(prepared, parameters, 0);
            return prepared.getLocalStatement().getUpdateCount();
        } finally {
            prepared.close();
        }
    }

    private PreparedQuery prepareLocal(String sql) throws Exception {
        return settings.getLocalStore().prepareStatement(new StatementRequest(new SqlText(sql, null, null), 1));
    }

    /** True when the query reads a system table (sys_tables, sys_tablecolumns, ... as TableMetaQueryResolver maps them). */
    private static boolean readsSystemTable(SqlStatement statement) throws Exception {
        for (TableRef t : StatementUtil.collectTables(statement.getQuery())) {
            if (TableMetaQueryResolver.isSystemTable(t.getName())) {
                return true;
            }
        }
        return false;
    }

    /** A meta query on the system tables runs as SystemSchemaTables (over the asys_ tables of the local store), its rows up to maxRows. */
    private RowSource runSystemTables(SqlStatement statement, ParameterList parameters) throws Exception {
        SystemSchemaTables meta = new SystemSchemaTables();
        meta.initialize(settings, new ExecutionRequest(statement, parameters, null, null));
        meta.prepare();
        // Read once here: a later setMaxRows doesn't change a result already returned.
        final int max = maxRows;
        return max == 0 ? meta.execute() : new RecordSetWrapper(meta.execute()) {
            private int read;

            @Override
            public boolean nextRecord() throws Exception {
                // The count is checked before reading, so with max 2 the third call returns false
                // without reading the source.
                return read++ < max && super.nextRecord();
            }
        };
    }

    /** True when the query reads a table of the local store (ConnectionSettings.isLocalTable). */
    private boolean readsLocalTable(SqlStatement statement) throws Exception {
        for (TableRef t : StatementUtil.collectTables(statement.getQuery())) {
            if (settings.isLocalTable(t.getName())) {
                return true;
            }
        }
        return false;
    }

    /** A query on the connection's local tables (name#TEMP, CREATE TABLE, ...) runs on its local store. */
    private RowSource runLocal(SqlStatement statement, ParameterList parameters) throws Exception {
        boolean local = readsLocalTable(statement);
        for (TableRef t : StatementUtil.collectTables(statement.getQuery())) {
            if (!settings.isLocalTable(t.getName())) {
                // A query mixing local and other tables gets the copy-first message; one reading
                // no local table gets the plain one. A query naming no table passes unchecked.
                throw SqlErrors.create(ErrorCategory.SQL, local ? "The table '{0}' is not available in a query on the connection's local"
                        + " tables; copy it into one first (SELECT ... INTO)." : "The table '{0}' is not available.", t.getName());
            }
        }
        return settings.getLocalStore().execute(prepareLocal(statement.getQuery().toString()), parameters, maxRows);
    }

    protected boolean execute(SqlStatement parsed, ParameterList parameters) throws SQLException {
        checkOpen();
        // The earlier result and counts are cleared before running, so a failure leaves none of
        // them behind.
        closeResult();
        updateCount = -1;
        generatedKeys = null;
        ConnectionLog log = settings.getLog();
        if (log != null) {
            log.log(1, LogCategory.SQL, "Executing: " + parsed.getSql());
        }
        // Cleared per run: a cancel before this execute doesn't stop it.
        cancelled.set(false);
        try {
            RowSource rows = run(parsed, parameters, false);
            if (rows == null) {
                return false;
            }
            resultSet = new ResultSetImpl(this, rows);
            return true;
        } catch (Exception e) {
            if (log != null) {
                log.log(1, LogCategory.SQL, "Error: " + PlatformUtil.getMessage(e));
            }
            throw toSQLException(e);
        }
    }

    protected static SqlStatement parse(String sql) throws SQLException {
        try {
            return SqlStatement.parse(sql);
        } catch (Exception e) {
            throw toSQLException(e);
        }
    }

    private void closeResult() throws SQLException {
        if (resultSet != null) {
            ResultSet rs = resultSet;
            resultSet = null; // first, so that closing it here does not close this statement (closeOnCompletion)
            rs.close();
        }
    }

    public ResultSet executeQuery(String sql) throws SQLException {
        if (!execute(parse(sql), new ParameterList())) {
            // The statement has already run here; a write it did stays done.
            throw new SQLException("The statement gives no rows: " + sql);
        }
        return resultSet;
    }

    public boolean execute(String sql) throws SQLException {
        return execute(parse(sql), new ParameterList());
    }

    public int executeUpdate(String sql) throws SQLException {
        if (execute(parse(sql), new ParameterList())) {
            closeResult();
            // Likewise the statement ran; its result is closed before the error.
            throw new SQLException("The statement gives rows; run it with executeQuery: " + sql);
        }
        return updateCount;
    }

    public ResultSet getResultSet() throws SQLException {
        return resultSet;
    }

    public int getUpdateCount() throws SQLException {
        // -1 while a result set is the current result, as JDBC asks.
        return resultSet != null ? -1 : updateCount;
    }

    /** One statement gives one result: the next is none. */
    public boolean getMoreResults() throws SQLException {
        // Returning false with update count -1 tells a JDBC caller there are no more results.
        closeResult();
        updateCount = -1;
        return false;
    }

    public boolean getMoreResults(int current) throws SQLException {
        return getMoreResults();
    }

    public void close() throws SQLException {
        // A second close does nothing.
        if (!closed) {
            closeResult();
            closed = true;
        }
    }

    public boolean isClosed() throws SQLException {
        return closed;
    }

    public Connection getConnection() throws SQLException {
        return connection;
    }

    public int getMaxRows() throws SQLException {
        return maxRows;
    }

    public void setMaxRows(int max) throws SQLException {
        // 0 means no cap; only negatives are refused.
        if (max < 0) {
            throw new SQLException("The row limit must be 0 or more.");
        }
        maxRows = max;
    }

    public int getFetchSize() throws SQLException {
        return fetchSize;
    }

    public void setFetchSize(int rows) throws SQLException {
        fetchSize = rows;
    }

    public int getQueryTimeout() throws SQLException {
        return queryTimeout;
    }

    public void setQueryTimeout(int seconds) throws SQLException {
        queryTimeout = seconds;
    }

    /** Running statements raises no warnings. */
    public SQLWarning getWarnings() throws SQLException {
        checkOpen();
        return null;
    }

    public void clearWarnings() throws SQLException {
        checkOpen();
    }

    public int getResultSetType() throws SQLException {
        return ResultSet.TYPE_FORWARD_ONLY;
    }

    public int getResultSetConcurrency() throws SQLException {
        return ResultSet.CONCUR_READ_ONLY;
    }

    public int getFetchDirection() throws SQLException {
        return ResultSet.FETCH_FORWARD;
    }

    public void setFetchDirection(int direction) throws SQLException {
        if (direction != ResultSet.FETCH_FORWARD) {
            throw new SQLFeatureNotSupportedException("The rows can only be read forward.");
        }
    }

    public int getResultSetHoldability() throws SQLException {
        return ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    /** Text values longer than max characters are cut there (0: no limit). */
    public void setMaxFieldSize(int max) throws SQLException {
        if (max < 0) {
            throw new SQLException("The field size limit must be 0 or more.");
        }
        maxFieldSize = max;
    }

    public int getMaxFieldSize() throws SQLException {
        return maxFieldSize;
    }

    /** Statements run as written: the SQL has no escape syntax to process ({call} is read by prepareCall). */
    public void setEscapeProcessing(boolean enable) throws SQLException {
        checkOpen();
    }

    /** Stops the running statement and its result from reading further pages of the service. */
    public void cancel() throws SQLException {
        checkOpen();
        cancelled.set(true);
    }

    public void setPoolable(boolean poolable) throws SQLException {
        checkOpen();
        this.poolable = poolable;
    }

    public boolean isPoolable() throws SQLException {
        return poolable;
    }

    /** The statement closes when its result set is closed. */
    public void closeOnCompletion() throws SQLException {
        checkOpen();
        closeOnCompletion = true;
    }

    public boolean isCloseOnCompletion() throws SQLException {
        return closeOnCompletion;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (!iface.isInstance(this)) {
            throw new SQLException("The statement is no " + iface.getName() + ".");
        }
        return iface.cast(this);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    public void setCursorName(String name) throws SQLException { throw new SQLFeatureNotSupportedException("setCursorName"); }

    public void addBatch(String sql) throws SQLException {
        checkOpen();
        // Parsed here, so a syntax error shows at addBatch rather than at executeBatch.
        batch.add(new Object[] {parse(sql), new ParameterList()});
    }

    public void clearBatch() throws SQLException {
        batch.clear();
    }

    /** Runs the batch's statements in order, each as its own request(s); their update counts. */
    public int[] executeBatch() throws SQLException {
        int[] counts = new int[batch.size()];
        int i = 0;
        try {
            for (; i < counts.length; i++) {
                if (execute((SqlStatement) batch.get(i)[0], (ParameterList) batch.get(i)[1])) {
                    // The result is closed before failing, so the statement isn't left holding it.
                    closeResult();
                    throw new SQLException("A batch takes INSERT, UPDATE and DELETE; statement " + (i + 1) + " gives rows.");
                }
                counts[i] = updateCount;
            }
        } catch (SQLException e) {
            // Only the counts of the statements before the failing one: the third of five failing
            // gives two counts.
            throw new BatchUpdateException(e.getMessage(), e.getSQLState(), java.util.Arrays.copyOf(counts, i), e);
        } finally {
            // The batch is emptied whether it ran through or failed.
            batch.clear();
        }
        return counts;
    }

    /** The rows the service answered to the last INSERT (with the new keys); none after other statements. */
    public ResultSet getGeneratedKeys() throws SQLException {
        checkOpen();
        // Keys are given once; a second call, or one after a non-INSERT, gives an empty result
        // with no columns.
        RowSource keys = generatedKeys != null ? generatedKeys : new VectorRowSource(new ColumnMeta[0], new java.util.ArrayList<Object[]>());
        generatedKeys = null;
        return new ResultSetImpl(this, keys);
    }

    /** The generated keys are kept whatever the flag says. */
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        return executeUpdate(sql);
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        return execute(sql);
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException { throw new SQLFeatureNotSupportedException("executeUpdate"); }
    public int executeUpdate(String sql, String[] columnNames) throws SQLException { throw new SQLFeatureNotSupportedException("executeUpdate"); }
    public boolean execute(String sql, int[] columnIndexes) throws SQLException { throw new SQLFeatureNotSupportedException("execute"); }
    public boolean execute(String sql, String[] columnNames) throws SQLException { throw new SQLFeatureNotSupportedException("execute"); }
}
