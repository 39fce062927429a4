package CylaLio;

import java.util.Hashtable;

/** MetadataFactory under the names the write handler uses. */
public class TableCatalog extends MetadataFactory {

    public static ViewInfo getTableMetadata(ConcurConnection connection, String table, boolean required) throws ConcurException {
        return create(connection, table, required);
    }

    public static TableMetadata getColumnSource(ConcurConnection connection, String table) throws ConcurException {
        return create(connection, table);
    }

    /** The catalog's spelling of a table name, or the name itself when it is unknown. */
    public static String getDisplayName(String table) {
        Hashtable<String, String> def = ViewDefinitionCatalog.getDefinition(table);
        // A definition without a title entry gives null, not the table name.
        return def == null ? table : def.get("title");
    }
}
