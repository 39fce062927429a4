package CylaLio;

/**
 * The TableDefinition as the write handler names it: path is the insert URL, and the update and delete URLs are
 * kept for RequestState.fillPath, which picks the URL of the statement.
 */
public class TableEndpoint extends PostRequest {
    public final String insertPath;
    public final String updatePath;
    public final String deletePath;

    public TableEndpoint(ViewInfo info) {
        super(info);
        this.insertPath = info.getProperty("other:insertpath");
        this.updatePath = info.getProperty("other:updatepath");
        this.deletePath = info.getProperty("other:deletepath");
        // Must follow super, which set path to the repeat path; writes go to the insert URL
        // instead, even when insertpath is absent.
        this.path = insertPath;
    }
}
