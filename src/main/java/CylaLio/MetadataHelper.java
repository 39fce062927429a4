package CylaLio;

import java.sql.Types;

/** MetadataFactory under the names the SQL layer and the JSON body builder use. */
public class MetadataHelper extends MetadataFactory {

    /** The columns of a Concur table (catalog and schema are not used). */
    public static TableMetadata getTableColumns(ConcurConnection connection, String catalog, String schema, String table)
            throws ConcurException {
        return create(connection, table);
    }

    /** How a value of the JDBC type is written in JSON: its own type code, or the default for an unknown type. */
    public static int toJsonType(int sqlType, int defaultType) {
        // Only NULL and OTHER fall back, e.g. Types.OTHER (1111) becomes defaultType; every other
        // code is kept as is.
        return sqlType == Types.NULL || sqlType == Types.OTHER ? defaultType : sqlType;
    }

    public static ViewInfo findView(ConcurConnection connection, String name, boolean required) throws ConcurException {
        return create(connection, name, required);
    }

    public static TableMetadata getViewColumns(ConcurConnection connection, String view) throws ConcurException {
        return create(connection, view);
    }

    /** The column of the view's columns with that name (ignoring case), or null. */
    public static ColumnMeta findColumn(String view, String column, ColumnMetadataSource columns) {
        // The view name is not used: the lookup is only in the columns passed in.
        return columns.findColumn(column);
    }
}
