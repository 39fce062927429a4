package CylaLio;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;

/** The columns of a result: names, labels, JDBC types and sizes from the result's ColumnMeta. */
public class ResultSetMetaDataImpl implements ResultSetMetaData {
    private final ColumnMeta[] columns;

    public ResultSetMetaDataImpl(ColumnMeta[] columns) {
        this.columns = columns;
    }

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
        switch (type) {
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
                return Integer.class;
            case Types.BIGINT:
                return Long.class;
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                return Double.class;
            case Types.DECIMAL:
            case Types.NUMERIC:
                return java.math.BigDecimal.class;
            case Types.BOOLEAN:
            case Types.BIT:
                return Boolean.class;
            case Types.DATE:
                return java.sql.Date.class;
            case Types.TIME:
                return java.sql.Time.class;
            case Types.TIMESTAMP:
                return java.sql.Timestamp.class;
            default:
                return String.class;
        }
    }

    public int getPrecision(int column) throws SQLException {
        return column(column).getPrecision() > 0 ? column(column).getPrecision() : column(column).getColumnSize();
    }

    public int getScale(int column) throws SQLException {
        return column(column).getScale();
    }

    /** The column's size; for a type with no size, the width of its longest text. */
    public int getColumnDisplaySize(int column) throws SQLException {
        int size = column(column).getColumnSize();
        if (size > 0) {
            return size;
        }
        switch (column(column).getDataType()) {
            case Types.BOOLEAN:
            case Types.BIT:
                return 5;
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
                return 11;
            case Types.BIGINT:
                return 20;
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                return 24;
            case Types.DECIMAL:
            case Types.NUMERIC:
                return 40;
            case Types.DATE:
                return 10;
            case Types.TIME:
                return 8;
            case Types.TIMESTAMP:
                return 29;
            default:
                return 2000;
        }
    }

    public int isNullable(int column) throws SQLException {
        return column(column).isNullable() ? columnNullable : columnNoNulls;
    }

    public String getTableName(int column) throws SQLException {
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
        return javaClassOf(column(column).getDataType()) == String.class;
    }

    public boolean isSearchable(int column) throws SQLException {
        return true;
    }

    public boolean isCurrency(int column) throws SQLException {
        return false;
    }

    public boolean isSigned(int column) throws SQLException {
        return Number.class.isAssignableFrom(javaClassOf(column(column).getDataType()));
    }

    public boolean isReadOnly(int column) throws SQLException {
        return column(column).isReadOnly();
    }

    public boolean isWritable(int column) throws SQLException {
        return !column(column).isReadOnly();
    }

    public boolean isDefinitelyWritable(int column) throws SQLException {
        return false;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException { throw new SQLFeatureNotSupportedException("unwrap"); }
    public boolean isWrapperFor(Class<?> iface) throws SQLException { return false; }
}
