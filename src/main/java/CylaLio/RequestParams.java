package CylaLio;

import java.util.Hashtable;

/**
 * The FilterBuilder of one SELECT request: it turns the statement's WHERE into the URL of the request, and keeps
 * the values the WHERE gave the columns marked other:mirror, which are copied into the rows.
 */
public class RequestParams extends FilterBuilder {

    /** With company-level auth, key path values are not taken while the WHERE asks for LoginId ALL. */
    public void setCompanyLevel(boolean companyLevel) {
        setLoginCheck(companyLevel);
    }

    public void setColumnMeta(ColumnMetadataSource columns) {
        setMetadata(columns);
    }

    public void setStatement(SelectCommand statement) {
        setContext((AbstractCommand) statement);
    }

    /** When strict, the rows are given the values the WHERE asked for (other:mirror columns). */
    public void setStrict(boolean strict) {
        setMirrorEnabled(strict);
    }

    /**
     * The relative URL: the id URL or one of the select paths, filled from the filter, plus its query string. A
     * table read only by its id URL has that URL as its select path too, so a missing id is named.
     */
    public String applyFilter(Expression filter, String[] paths, String idUrl) throws ConcurException {
        // With no select paths the id URL stands in as the only path, so a WHERE lacking the id is
        // named instead of passing unnoticed.
        if (paths.length == 0 && idUrl != null) {
            paths = new String[] {idUrl};
        }
        // Without a WHERE nothing is bound; the paths and the id URL go straight to the clause
        // builder.
        if (filter == null) {
            return buildFilterClause(paths, idUrl);
        }
        return buildWhere(filter, paths, idUrl);
    }

    /** True when the id URL was filled, so one record is asked for and there are no pages. */
    public boolean isExhausted() throws ConcurException {
        return isComplete();
    }

    public Hashtable<String, String> getParams() {
        return getMirrorValues();
    }
}
