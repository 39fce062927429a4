package CylaLio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The FilterBuilder the report access filter asks which WHERE parts the service can apply: it accepts the
 * comparisons the column metadata allows, tries the table's URLs with them and reports the parts left to the
 * driver by clause.
 */
public class AccessChecker extends FilterBuilder {
    private int accepted;
    private boolean built;

    public void setQuery(SelectQuery query) {
        setContext(query);
    }

    public void setCompanyLevelAuth(boolean companyLevelAuth) {
        setLoginCheck(companyLevelAuth);
    }

    /** True when the service can apply the expression. */
    public boolean accepts(Expression expr) throws ConcurException {
        boolean ok = validateFilter(expr);
        if (ok) {
            // hasMatches needs at least one accepted comparison.
            accepted++;
        }
        return ok;
    }

    /** Builds the table's URL from the accepted comparisons: a select path (comma-separated) or the id URL. */
    public void apply(String path, String idUrl) throws ConcurException {
        // A null path means no select path; a path "a,b" becomes the two parts "a" and "b".
        buildFilterClause(path == null ? new String[0] : PlatformUtil.split(path, ","), idUrl);
        built = true;
    }

    /** True when the URL was built with values from the WHERE. */
    public boolean hasMatches() {
        // The URL must have been built and must hold at least one accepted comparison.
        return built && accepted > 0;
    }

    /** True when some WHERE part is left to the driver. */
    public boolean isPartial() {
        // The result is partial as soon as any clause has an entry.
        return !getMessagesByKind().isEmpty();
    }

    /** True when the comparison was set aside because the WHERE asks for LoginId ALL. */
    public boolean handles(Object node) {
        return isIgnored(node);
    }

    /** The WHERE parts left to the driver, by clause. */
    public Map<NodeState, List<Object>> getHandledNodes() {
        Map<NodeState, List<Object>> nodes = new HashMap<NodeState, List<Object>>();
        for (Map.Entry<QueryClause, List<Object>> e : getMessagesByKind().entrySet()) {
            // Each clause is matched to the NodeState of the same name; valueOf throws
            // IllegalArgumentException when there is none. The lists are copied, so a caller
            // changing them does not change the builder.
            nodes.put(NodeState.valueOf(e.getKey().name()), new ArrayList<Object>(e.getValue()));
        }
        return nodes;
    }
}
