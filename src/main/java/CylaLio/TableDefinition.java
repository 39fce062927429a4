package CylaLio;

/**
 * A table or view as the provider requests and reads it, built from its ViewDefinitionCatalog entry.
 * PagingOptions, TableEndpoint, PostRequest and ResourceInfo are this definition under the names their users
 * give it; for TableEndpoint path is the write URL and for ResourceInfo the select URL.
 */
public class TableDefinition {
    public String name;
    public String tableName;
    /** The repeat path of the rows (other:repeatpath); without one the rows are the top level, "/json/". */
    public String path;
    /** The path of the record an id URL returns (other:idrepeatpath). */
    public String rootPath;
    /** Sub-repeat paths, comma-separated (other:subrepeatpaths). */
    public String additionalPaths;
    public PagingMode pagingMode;
    public PagingMode mode;
    /** Tables with aggregate columns read their responses into memory first. */
    public boolean useBufferedParser;
    /** The alternative select URLs (other:selectpaths). */
    public String[] columns;
    /** The id URL of one record (other:idurl). */
    public String keys;
    /** Write bodies are arrays (other:isArray). */
    public boolean arrayRoot;
    public boolean indexRoot;
    protected final ViewInfo info;

    public TableDefinition(ViewInfo info) {
        this.info = info;
        this.name = info.getName();
        this.tableName = info.getName();
        // An empty or missing repeat path falls back to the top level.
        this.path = PlatformUtil.ifEmpty(info.getProperty("other:repeatpath"), "/json/");
        this.rootPath = info.getProperty("other:idrepeatpath");
        this.additionalPaths = info.getProperty("other:subrepeatpaths");
        this.pagingMode = PagingMode.fromCatalog(info.getProperty("other:pagingmode"));
        // mode is a copy taken here; later changes to pagingMode don't reach it, and the same
        // holds for indexRoot and arrayRoot.
        this.mode = pagingMode;
        // An absent flag reads as false.
        this.useBufferedParser = PlatformUtil.toBoolean(info.getProperty("other:hasaggregates"), false);
        String select = info.getProperty("other:selectpaths");
        // No select paths gives an empty array, never null; entries split at commas, so "a,b"
        // gives two URLs.
        this.columns = PlatformUtil.isEmpty(select) ? new String[0] : PlatformUtil.split(select, ",");
        this.keys = info.getProperty("other:idurl");
        this.arrayRoot = PlatformUtil.toBoolean(info.getProperty("other:isArray"), false);
        this.indexRoot = arrayRoot;
    }

    /** The content type the table's requests name (other:contenttype), or null. */
    public String getSchemaName() {
        return info.getProperty("other:contenttype");
    }

    public PageToken getPageToken() {
        // A fresh token on every call, starting from this table's paging mode.
        return new PageToken(pagingMode);
    }
}
