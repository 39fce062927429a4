/*
 * Wraps a JDBC Statement and its ResultSet as a QueryResult, building the column metadata once
 * from the result's metadata and then reading rows through next and getValue. close closes the
 * statement, and JDBC closes its result set with it.
 */
package CylaLio;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

/** The rows of a JDBC result of a local database. */
public class JdbcRowSource implements QueryResult {
    private final Statement statement;
    private final ResultSet rows;
    private final ColumnMeta[] columns;

    public JdbcRowSource(Statement statement, ResultSet rows) throws Exception {
        this.statement = statement;
        this.rows = rows;
        ResultSetMetaData md = rows.getMetaData();
        columns = new ColumnMeta[md.getColumnCount()];
        for (int i = 0; i < columns.length; i++) {
            // JDBC columns count from 1, so slot i reads column i + 1; the label fills both name
            // slots, and a column whose nullability is unknown counts as nullable.
            columns[i] = new ColumnMetaImpl(null, md.getSchemaName(i + 1), md.getTableName(i + 1), null, md.getColumnName(i + 1),
                    md.getColumnLabel(i + 1), md.getColumnLabel(i + 1), md.getColumnType(i + 1), md.getColumnTypeName(i + 1),
                    md.getPrecision(i + 1), md.getPrecision(i + 1), md.getScale(i + 1),
                    md.isNullable(i + 1) != ResultSetMetaData.columnNoNulls, false, md.isAutoIncrement(i + 1), md.isReadOnly(i + 1),
                    false, false, null, null, null, null);
        }
    }

    @Override
    public ColumnMeta[] getColumns() {
        return columns;
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public int getRowCount() {
        // Rows are never counted ahead, so this is -1 whatever the result set holds.
        return -1;
    }

    @Override
    public boolean next() throws Exception {
        return rows.next();
    }

    @Override
    public Object getValue(int column) throws Exception {
        // column is zero-based here: getValue(0) reads JDBC column 1.
        return rows.getObject(column + 1);
    }

    @Override
    public void close() throws Exception {
        statement.close();
    }
}
