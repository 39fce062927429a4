package CylaLio;

/** What a table list asks for (ConnectionSettings.getTables / getViews). */
public class TableListOptions {
    /**
     * All flags start false, so a new instance asks for the plain list.
     */
    public boolean showSystemTables;
    public boolean expandCatalogSchemas;
    public boolean sortTables;
}
