package CylaLio;

/**
 * The TableDefinition as the report access filter names it: path is the select URL template (all
 * alternatives, or the id URL when the table has no select URL) and parameters the id URL.
 */
public class ResourceInfo extends TableDefinition {
    public String parameters;

    public ResourceInfo(ViewInfo info) {
        super(info);
        // Falls back to the id URL when there are no select paths; parameters holds the id URL
        // either way.
        this.path = PlatformUtil.ifEmpty(info.getProperty("other:selectpaths"), info.getProperty("other:idurl"));
        this.parameters = info.getProperty("other:idurl");
    }

    public PageToken getPagingInfo() {
        return getPageToken();
    }
}
