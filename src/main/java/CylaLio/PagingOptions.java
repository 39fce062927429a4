package CylaLio;

/** The TableDefinition as the paging handler names it. */
public class PagingOptions extends TableDefinition {

    public PagingOptions(ViewInfo info) {
        // The same fields as TableDefinition, built from the view info.
        super(info);
    }
}
