package CylaLio;

import java.sql.Types;
import java.util.ArrayList;

/**
 * A query of the connection run with parameter values: prepare(session, mode, text), then
 * executeQuery(values). A query on the connection's own sys_foreignkeys view reads that view; any
 * other runs as a QueryCommand does.
 */
public class QueryStatement extends QueryCommand {

    /** Takes the statement from the text (mode 1: @name arguments of an EXEC name its parameters). */
    public QueryStatement prepare(ConnectionSettings session, int mode, String text) throws Exception {
        initialize(session);
        this.mode = mode;
        // A parse failure is kept in the SqlText; prepare() throws it, after checking the
        // connection.
        this.sql = SqlText.parse(text);
        prepare();
        return this;
    }

    public QueryResult executeQuery(ParameterList values) throws Exception {
        SelectQuery query = statement.getQuery();
        // A non-SELECT statement (an EXEC, say), and any table other than sys_foreignkeys (matched
        // ignoring case), runs as a QueryCommand does.
        if (query == null || query.getTable() == null || !"sys_foreignkeys".equalsIgnoreCase(query.getTable().getName())) {
            return execute(values);
        }
        // Values are still bound, so ? parameters in the query on the view have values.
        StatementCommand.bindParameters(statement.getTable(), values);
        RowSource rows = foreignKeys();
        // The query's projection and column map run over the view's columns; with no rows it
        // returns none.
        ProjectionRowSource p = new ProjectionRowSource(session, query, rows);
        p.setColumnMap(new ColumnMap(rows.getColumns()));
        p.setContext(new QueryContext(session, null, rows.getColumns()));
        p.open();
        return new RecordSetWrapper(p);
    }

    /**
     * The foreign keys between the connection's tables. The column schema names no key of one
     * table that refers to another, so the view has its columns and no rows.
     */
    private static RowSource foreignKeys() {
        // Ten VARCHAR columns and an empty row list.
        return new VectorRowSource(MetadataLists.columns("CatalogName", Types.VARCHAR, "SchemaName", Types.VARCHAR, "TableName",
                Types.VARCHAR, "ColumnName", Types.VARCHAR, "ReferencedCatalogName", Types.VARCHAR, "ReferencedSchemaName",
                Types.VARCHAR, "ReferencedTableName", Types.VARCHAR, "ReferencedColumnName", Types.VARCHAR, "ForeignKeyName",
                Types.VARCHAR, "ForeignKeyType", Types.VARCHAR), new ArrayList<Object[]>());
    }
}
