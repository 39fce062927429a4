package CylaLio;

/**
 * A restriction the session adds to a SELECT: column = the values of refColumn in refTable (SUBQUERY, filtered
 * by whereClause), or the table's own whereClause (CRITERIA, e.g. "WHERE LoginId='x'").
 */
public class Criterion {
    public final String column;
    public final String refTable;
    public final String refColumn;
    public String whereClause;
    public CriterionKind kind;

    public Criterion(String column, String refTable, String refColumn) {
        this(column, refTable, refColumn, null);
    }

    /** The kind is SUBQUERY when a table is referred to, CRITERIA otherwise. */
    public Criterion(String column, String refTable, String refColumn, String whereClause) {
        this.column = column;
        this.refTable = refTable;
        this.refColumn = refColumn;
        this.whereClause = whereClause;
        // When PlatformUtil.isEmpty(refTable) holds, the kind is CRITERIA, whatever refColumn
        // holds; the kind is not recomputed if whereClause changes later.
        this.kind = PlatformUtil.isEmpty(refTable) ? CriterionKind.CRITERIA : CriterionKind.SUBQUERY;
    }
}
