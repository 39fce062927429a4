/*
 * Holds a parsed SELECT and reports it under three interfaces: as a table source it names and
 * lists its FROM and joined tables, as a query spec it gives its select list, WHERE and limit, and
 * as a select command its row cap. The WHERE is the inherited criteria field, and setTable keeps
 * the inherited target table and table name in step with the FROM table. toString writes the query
 * back as SQL text, and clone deep-copies its lists.
 */
package CylaLio;

/**
 * A SELECT: select list, FROM table and its joins, WHERE, GROUP BY, ORDER BY and LIMIT. It is also the query's table
 * source (TableSource), QueryExecutor's QuerySpec and the provider's SelectCommand.
 */
public class SelectQuery extends AbstractCommand implements QuerySpec, SelectCommand, TableSource {
    private NodeList<SelectColumn> columns = new NodeList<SelectColumn>();
    private boolean distinct;
    private TableRef table;
    private NodeList<JoinClause> joins = new NodeList<JoinClause>();
    private NodeList<Expression> groupBy = new NodeList<Expression>();
    private NodeList<OrderItem> orderBy = new NodeList<OrderItem>();
    /**
     * -1 means no LIMIT; 0 is a real limit of no rows.
     */
    private int limit = -1;
    private TableRef into;

    public SelectQuery(ParserContext context) {
        super(context);
    }

    @Override
    public NodeList<SelectColumn> getColumns() {
        return columns;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    @Override
    public TableRef getTable() {
        return table;
    }

    public void setTable(TableRef table) {
        this.table = table;
        this.targetTable = table;
        this.tableName = table == null ? null : table.getName();
    }

    public NodeList<JoinClause> getJoins() {
        return joins;
    }

    @Override
    public boolean hasJoins() {
        return !joins.isEmpty();
    }

    public NodeList<Expression> getGroupBy() {
        return groupBy;
    }

    /** True when the rows are grouped: GROUP BY, or an aggregate function in the select list. */
    public boolean isGrouped() {
        for (SelectColumn c : columns) {
            // Star items have no expression, so they are skipped before the aggregate check.
            if (!c.isStar() && c.getExpression().hasAggregates(false)) {
                return true;
            }
        }
        return !groupBy.isEmpty();
    }

    @Override
    public NodeList<TableRef> getTables() {
        NodeList<TableRef> tables = new NodeList<TableRef>();
        // Without a FROM table the list holds only the joined tables.
        if (table != null) {
            tables.add(table);
        }
        for (JoinClause j : joins) {
            tables.add(j.getTable());
        }
        return tables;
    }

    @Override
    public String getName() {
        // A table with no name is named by its written text; no table at all gives an empty name.
        return table == null ? "" : table.getName() == null ? table.toString() : table.getName();
    }

    @Override
    public SelectQuery getSubquery() {
        // Only a derived FROM table has a subquery; a plain or missing table gives null.
        return table != null && table.isDerived() ? table.getDerivedQuery() : null;
    }

    /** Subqueries here never refer to an outer query's columns. */
    @Override
    public boolean isCorrelated() {
        return false;
    }

    @Override
    public TableSource getFrom() {
        // No FROM table gives null, which StatementCommand.isExecutable treats as not runnable.
        return table == null ? null : this;
    }

    public TableSource getSource() {
        return this;
    }

    @Override
    public Expression getWhere() {
        return criteria;
    }

    @Override
    public void setWhere(Expression where) {
        criteria = where;
    }

    @Override
    public Expression getFilter() {
        return criteria;
    }

    /** SELECT ... INTO table: the local table the rows are copied to, or null. */
    public TableRef getInto() {
        return into;
    }

    public void setInto(TableRef into) {
        this.into = into;
    }

    public NodeList<OrderItem> getOrderBy() {
        return orderBy;
    }

    @Override
    public int getRowLimit() {
        return limit;
    }

    public void setRowLimit(int limit) {
        this.limit = limit;
    }

    /**
     * The rows the source must give: the LIMIT when every row the source gives is kept (no WHERE,
     * ORDER BY, DISTINCT or grouping), else -1 (all rows).
     */
    @Override
    public int getMaxRows() {
        // Example: SELECT a FROM t FETCH FIRST 5 ROWS ONLY gives 5, but adding WHERE b = 1 gives
        // -1, since rows the filter drops would otherwise use up the cap.
        return criteria == null && orderBy.isEmpty() && !distinct && !isGrouped() ? limit : -1;
    }

    @Override
    public void accept(StatementVisitor visitor) throws Exception {
        visitor.visitQuery(this);
    }

    @Override
    public Object clone() {
        SelectQuery q = new SelectQuery(parserContext);
        q.copyFrom(this);
        q.columns = columns.deepCopy();
        q.distinct = distinct;
        q.table = table == null ? null : (TableRef) table.copyNode();
        // The copy's target table points at its own copied table, not at the original's.
        q.targetTable = q.table;
        q.joins = joins.deepCopy();
        q.groupBy = groupBy.deepCopy();
        q.orderBy = orderBy.deepCopy();
        q.limit = limit;
        // The INTO table reference is shared with the original, not copied.
        q.into = into;
        return q;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("SELECT ");
        if (distinct) {
            sb.append("DISTINCT ");
        }
        for (int i = 0; i < columns.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(columns.get(i));
        }
        if (table != null) {
            sb.append(" FROM ").append(table);
        }
        for (JoinClause j : joins) {
            sb.append(j);
        }
        if (criteria != null) {
            sb.append(" WHERE ").append(criteria);
        }
        for (int i = 0; i < groupBy.size(); i++) {
            // The first item brings the GROUP BY keyword and later ones a comma: items a and b
            // write GROUP BY a, b.
            sb.append(i > 0 ? ", " : " GROUP BY ").append(groupBy.get(i));
        }
        for (int i = 0; i < orderBy.size(); i++) {
            sb.append(i > 0 ? ", " : " ORDER BY ").append(orderBy.get(i));
        }
        if (limit >= 0) {
            // A limit of 0 is written too; only a negative one is left out.
            sb.append(" FETCH FIRST ").append(limit).append(" ROWS ONLY");
        }
        return sb.toString();
    }
}
