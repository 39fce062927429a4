package CylaLio;

/** The metadata of a column of a table or a result (ColumnMetaImpl). */
public interface ColumnMeta extends ColumnInfo {
    /**
     * The catalog the column's table is in.
     */
    String getCatalog();

    String getSchema();

    String getTable();

    String getTableName();

    /**
     * The alias the statement gives the table; ColumnMetaImpl.create sets it to the reference
     * name.
     */
    String getTableAlias();

    String getBaseColumnName();

    String getAlias();

    /** The java.sql.Types code. */
    int getDataType();

    /**
     * ColumnMetaImpl falls back to the JDBC name of getDataType, or VARCHAR for a code JDBCType
     * doesn't know.
     */
    String getTypeName();

    int getColumnSize();

    int getPrecision();

    int getScale();

    /** The most characters a value shows; Integer.MAX_VALUE when the size is not known. */
    int getMaxLength();

    boolean isNullable();

    boolean isAutoIncrement();

    boolean isReadOnly();

    boolean isComputed();

    boolean isSubField();

    boolean isTrialVisible();

    String getDescription();

    String getDefaultValue();

    /** The column's value when it has a fixed one (its default), else null. */
    Object getValue();

    String getFormat();
}
