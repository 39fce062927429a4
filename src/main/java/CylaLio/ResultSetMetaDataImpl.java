/*
 * Exposes JDBC column metadata by reading from an array of ColumnMeta that is fixed at
 * construction. Every per-column method first goes through the private column lookup, which checks
 * the 1-based JDBC index and converts it to an array position. Type-dependent answers such as the
 * class name, case sensitivity, signedness and the default display size come from
 * QueryUtils.toValueType applied to the column's data type.
 */
package CylaLio;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/** The columns of a result: names, labels, JDBC types and sizes from the result's ColumnMeta. */
public class ResultSetMetaDataImpl implements ResultSetMetaData {
    private final ColumnMeta[] columns;

    public ResultSetMetaDataImpl(ColumnMeta[] columns) {
        // The array is stored as given, so later changes the caller makes to it show up here.
        this.columns = columns;
    }

    /**
     * Turns a 1-based JDBC index into an array slot; with three columns, 1 reads columns[0], 3
     * reads columns[2], and 0 or 4 throw SQLException.
     */
    private ColumnMeta column(int column) throws SQLException {
        if (column < 1 || column > columns.length) {
            throw new SQLException("The column index " + column + " is out of range (1 to " + columns.length + ").");
        }
        return columns[column - 1];
    }

    public int getColumnCount() throws SQLException {
        return columns.length;
    }

    public String getColumnName(int column) throws SQLException {
        ColumnMeta c = column(column);
        // Prefers the underlying column name and falls back to the label, so an aliased column
        // reports its base name here but its alias from getColumnLabel.
        return c.getBaseColumnName() != null ? c.getBaseColumnName() : c.getName();
    }

    public String getColumnLabel(int column) throws SQLException {
        return column(column).getName();
    }

    public int getColumnType(int column) throws SQLException {
        return column(column).getDataType();
    }

    public String getColumnTypeName(int column) throws SQLException {
        return column(column).getTypeName();
    }

    public String getColumnClassName(int column) throws SQLException {
        return javaClassOf(column(column).getDataType()).getName();
    }

    static Class<?> javaClassOf(int type) {
        return QueryUtils.toValueType(type).javaClass;
    }

    public int getPrecision(int column) throws SQLException {
        // A column with precision 0 or less reports its column size instead; each call to column
        // repeats the index check.
        return column(column).getPrecision() > 0 ? column(column).getPrecision() : column(column).getColumnSize();
    }

    public int getScale(int column) throws SQLException {
        return column(column).getScale();
    }

    /** The column's size; for a type with no size, the width of its longest text. */
    public int getColumnDisplaySize(int column) throws SQLException {
        int size = column(column).getColumnSize();
        return size > 0 ? size : QueryUtils.toValueType(column(column).getDataType()).displaySize;
    }

    public int isNullable(int column) throws SQLException {
        // Only two of the JDBC nullability constants are returned, so columnNullableUnknown never
        // appears.
        return column(column).isNullable() ? columnNullable : columnNoNulls;
    }

    public String getTableName(int column) throws SQLException {
        // The table, schema and catalog getters pass their value through
        // PlatformUtil.defaultIfEmpty with an empty-string default.
        return PlatformUtil.defaultIfEmpty(column(column).getTableName(), "");
    }

    public String getSchemaName(int column) throws SQLException {
        return PlatformUtil.defaultIfEmpty(column(column).getSchema(), "");
    }

    public String getCatalogName(int column) throws SQLException {
        return PlatformUtil.defaultIfEmpty(column(column).getCatalog(), "");
    }

    public boolean isAutoIncrement(int column) throws SQLException {
        return column(column).isAutoIncrement();
    }

    public boolean isCaseSensitive(int column) throws SQLException {
        // Only columns whose type maps to String count as case sensitive.
        return javaClassOf(column(column).getDataType()) == String.class;
    }

    public boolean isSearchable(int column) throws SQLException {
        return true;
    }

    public boolean isCurrency(int column) throws SQLException {
        return false;
    }

    public boolean isSigned(int column) throws SQLException {
        // Signed means the mapped Java class is Number or one of its subclasses.
        return Number.class.isAssignableFrom(javaClassOf(column(column).getDataType()));
    }

    public boolean isReadOnly(int column) throws SQLException {
        return column(column).isReadOnly();
    }

    public boolean isWritable(int column) throws SQLException {
        return !column(column).isReadOnly();
    }

    public boolean isDefinitelyWritable(int column) throws SQLException {
        // Always false, even when isWritable is true.
        return false;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException { throw new SQLFeatureNotSupportedException("unwrap"); }
    public boolean isWrapperFor(Class<?> iface) throws SQLException { return false; }
}
