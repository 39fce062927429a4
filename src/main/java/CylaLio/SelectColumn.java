package CylaLio;

/** An item of the select list: an expression with an optional alias, or * / table.*. */
public class SelectColumn implements NodeList.NodeCopy {
    private Expression expression;
    private String alias;
    private String starTable;
    private boolean star;
    private TableRef source;

    public SelectColumn(Expression expression, String alias) {
        this.expression = expression;
        this.alias = alias;
    }

    /** * (table null) or table.*. */
    public static SelectColumn star(String table) {
        // A star has no expression, so every method tests star before touching the expression.
        SelectColumn c = new SelectColumn(null, null);
        c.star = true;
        c.starTable = table;
        return c;
    }

    public boolean isStar() {
        return star;
    }

    /** The table of table.*, null for *. */
    public String getStarTable() {
        return starTable;
    }

    public Expression getExpression() {
        return expression;
    }

    public boolean hasAlias() {
        return alias != null;
    }

    public String getAlias() {
        return alias;
    }

    /** The column's name: the referenced column's name, else the expression's text. */
    public String getName() {
        if (star) {
            return "*";
        }
        if (expression instanceof ColumnRef) {
            return ((ColumnRef) expression).getName();
        }
        // A computed column is named by its expression's text, so its label follows
        // Expression.toString.
        return expression.toString();
    }

    /** The name the result column gets: the alias, else the name. */
    public String getLabel() {
        return alias != null ? alias : getName();
    }

    /** The table the column was found in, once resolved. */
    public TableRef getSource() {
        return source;
    }

    public void setSource(TableRef source) {
        this.source = source;
    }

    @Override
    public Object copyNode() {
        // The expression is deep-copied, but the resolved source is shared with the original.
        SelectColumn c = new SelectColumn(Expression.copy(expression), alias);
        c.star = star;
        c.starTable = starTable;
        c.source = source;
        return c;
    }

    @Override
    public String toString() {
        // Only table.* is bracketed; a bare * stays as it is.
        String s = star ? (starTable == null ? "*" : "[" + starTable + "].*") : expression.toString();
        return alias == null ? s : s + " AS [" + alias + "]";
    }
}
