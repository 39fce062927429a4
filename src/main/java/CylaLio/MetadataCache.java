package CylaLio;

/** MetadataFactory under the names the report access filter uses. */
public class MetadataCache extends MetadataFactory {

    /**
     * Null for an unknown table, unless required, which throws DataException instead.
     */
    public static ViewInfo getResourcePath(ConcurConnection connection, String table, boolean required) throws ConcurException {
        return create(connection, table, required);
    }

    /**
     * Never null: an unknown table throws DataException.
     */
    public static TableMetadata getTableMetadata(ConcurConnection connection, String table) throws ConcurException {
        return create(connection, table);
    }
}
