package CylaLio;

/**
 * The accessor a command opens: it answers the columns of tables and views and runs stored
 * procedures, and hands queries to the table accessor it wraps.
 */
public class ProcedureAccessor extends DataAccessor {
    private final ConnectionSettings settings;
    private final DataAccessor inner;

    public ProcedureAccessor(ConnectionSettings settings, DataAccessor inner) {
        super(settings);
        this.settings = settings;
        this.inner = inner;
    }

    @Override
    public DataAccessor getInner() {
        return inner;
    }

    @Override
    public PreparedQuery prepare(QueryRequest request) throws Exception {
        // Without a wrapped accessor, planning falls back to the base class. execute follows the
        // same rule, so a plan is run by the accessor that made it.
        return inner != null ? inner.prepare(request) : super.prepare(request);
    }

    @Override
    public RowSource execute(PreparedQuery plan, ParameterList parameters, int maxRows) throws Exception {
        return inner != null ? inner.execute(plan, parameters, maxRows) : super.execute(plan, parameters, maxRows);
    }

    /** The columns of a table or view (all, or the one named); an unknown table throws. */
    public ColumnMeta[] getColumns(String catalog, String schema, String table, String column) throws Exception {
        ColumnMetadataSource columns = MetadataHelper.getTableColumns(settings, catalog, schema, table);
        if (column == null) {
            return columns.toArray();
        }
        // A single named column still comes back as a one-element array.
        return new ColumnMeta[] {columns.getColumn(column)};
    }

    /** Runs a stored procedure and gives its result row. */
    public RowSource executeProcedure(ProcedureCall call) throws Exception {
        // The call is split into its name and argument table for the two-argument overload.
        return executeProcedure(call.getName(), call.getArguments());
    }
}
