package CylaLio;

import java.util.List;
import java.util.Vector;

/** Builds result row sources: from rows in memory, for a view's columns, or for a query's shape only. */
public class RowSourceFactory {
    private final ConnectionSettings settings;
    private final SchemaRowSourceBuilder schemaBuilder;
    /**
     * Until fromRows or forSchema is called, build gives a source with no columns and no rows.
     */
    private ColumnMeta[] columns = new ColumnMeta[0];
    private List<?> rows = new Vector<Object>();

    public RowSourceFactory(ConnectionSettings settings, SchemaRowSourceBuilder schemaBuilder) {
        this.settings = settings;
        this.schemaBuilder = schemaBuilder;
    }

    public RowSourceFactory fromRows(ColumnMeta[] columns, List<?> rows) {
        // The list is kept as given, not copied, so later changes to it show in the built source.
        this.columns = columns;
        this.rows = rows;
        return this;
    }

    /** The rows of an ExecSp call, shaped by the view's columns. */
    public RowSource forView(SqlStatement statement, ViewResult view, Object unused, ProcedureCall call) throws Exception {
        RowSource rows = ExecSpHelper.execute(settings, statement, call);
        return new RemappedRowSource(settings, rows, view.getColumns());
    }

    /** The columns of the query (from the schema builder) with no rows. */
    public RowSourceFactory forSchema(SchemaColumnFilter filter, SelectQuery query, boolean includeOutput) throws Exception {
        // Pseudo columns are dropped here, and any rows held before are replaced by none.
        this.columns = filter.apply(schemaBuilder.build(includeOutput));
        this.rows = new Vector<Object>();
        return this;
    }

    public QueryResult build() {
        return new VectorRowSource(columns, rows);
    }
}
