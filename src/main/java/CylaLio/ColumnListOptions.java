package CylaLio;

/** What a table's column list asks for (ConnectionSettings.getTableMetadata). */
public class ColumnListOptions {
    /**
     * Each option is false unless set.
     */
    public boolean includePrimaryKeys;
    public boolean includeHiddenColumns;
    public boolean includeForeignKeys;
    public boolean showApiCallColumn;
}
