package CylaLio;

/**
 * Collects the result columns of a view query: each select column is looked up in the view
 * provider; an unknown column is an error (no setting makes the schema flexible).
 */
public class ViewColumnResolver {
    private DataAccessor viewProvider;
    /**
     * Each missing column replaces the error, so it names the last one missing.
     */
    private ConcurException error;
    private final ViewResult result = new ViewResult();

    public ViewColumnResolver(boolean flexible) {
    }

    /** The view's columns don't depend on the query's parameters, so they are not kept. */
    public void setParameters(NodeList<ParameterReference> parameters) {
    }

    public void setViewProvider(DataAccessor viewProvider) {
        this.viewProvider = viewProvider;
    }

    public DataAccessor getViewProvider() {
        return viewProvider;
    }

    public ConcurException getError() {
        return error;
    }

    public ViewResult getResult() {
        return result;
    }

    /** Adds a found column; a missing one is an error. */
    void addColumn(String name, ColumnMeta found) {
        if (found != null) {
            // The index is the number of columns added so far, so found columns number 0, 1, 2 in
            // add order. A missing column takes no index.
            result.add(ColumnMetaImpl.create(result.getColumns().length, found.getTableName(), found.getTableName(), found.getName(), name, found));
        } else {
            error = SqlErrors.create(ErrorCategory.SQL, "The column '{0}' was not found.", name);
        }
    }
}
