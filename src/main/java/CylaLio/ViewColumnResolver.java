package CylaLio;

import java.sql.Types;

/**
 * Collects the result columns of a view query: each select column is looked up in the view
 * provider; with a flexible schema an unknown column becomes a text column instead of an error.
 */
public class ViewColumnResolver {
    private final boolean flexible;
    private NodeList<ParameterReference> parameters = new NodeList<ParameterReference>();
    private DataAccessor viewProvider;
    private ConcurException error;
    private final ViewResult result = new ViewResult();

    public ViewColumnResolver(boolean flexible) {
        this.flexible = flexible;
    }

    public void setParameters(NodeList<ParameterReference> parameters) {
        this.parameters = parameters;
    }

    public NodeList<ParameterReference> getParameters() {
        return parameters;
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

    /** Adds a found column; a missing one is an error unless the schema is flexible. */
    void addColumn(String name, ColumnMeta found) {
        if (found != null) {
            result.add(ColumnMetaImpl.create(result.getColumns().length, found.getTableName(), found.getTableName(), found.getName(), name, found));
        } else if (flexible) {
            result.add(new ColumnMetaImpl(result.getColumns().length, null, null, null, null, name, name, Types.VARCHAR, 0, 0, 0, 0,
                    true, false, false, true, false, false, false, null, null, null));
        } else {
            error = SqlErrors.create(ErrorCategory.SQL, "The column '{0}' was not found.", name);
        }
    }
}
