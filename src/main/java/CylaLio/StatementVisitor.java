/*
 * Walks a statement tree depth-first, passing every table to visitTableRef and every expression to
 * visitExpression. It descends into derived tables, table-function calls and subqueries used as
 * expressions, the last through visit(EmptyCondition). Subclasses override visitTableRef,
 * visitColumn or visitParameter and call super to keep descending into nested queries.
 */
package CylaLio;

/**
 * Walks a statement: its tables (visitTableRef), the columns and parameters of its expressions,
 * and the queries nested in FROM and in expressions.
 */
public class StatementVisitor implements ExpressionVisitor {

    public StatementVisitor() {
    }

    /**
     * Only the statement's table node is walked, through its accept, and a statement without one
     * visits nothing.
     */
    public void visitStatement(SqlStatement statement) throws Exception {
        AbstractCommand node = statement.getTable();
        if (node != null) {
            node.accept(this);
        }
    }

    /**
     * Walk order: select columns, FROM table, then each join's table before its condition, WHERE,
     * GROUP BY, ORDER BY.
     */
    public void visitQuery(SelectQuery query) throws Exception {
        for (SelectColumn c : query.getColumns()) {
            visitExpression(c.getExpression());
        }
        if (query.getTable() != null) {
            visitTableRef(query.getTable());
        }
        for (JoinClause j : query.getJoins()) {
            visitTableRef(j.getTable());
            visitExpression(j.getCondition());
        }
        // A query with no WHERE passes null here, which visitExpression skips.
        visitExpression(query.getWhere());
        for (Expression g : query.getGroupBy()) {
            visitExpression(g);
        }
        for (OrderItem o : query.getOrderBy()) {
            visitExpression(o.getExpression());
        }
    }

    /**
     * A derived table's query is walked before this returns, so an override that calls super also
     * reaches the nested tables.
     */
    protected TableRef visitTableRef(TableRef table) throws Exception {
        if (table.isDerived()) {
            visitQuery(table.getDerivedQuery());
        }
        if (table.isTableFunction()) {
            visitExpression(table.getFunction());
        }
        return table;
    }

    public void visitExpression(Expression e) throws Exception {
        if (e != null) {
            e.accept(this);
        }
    }

    protected ColumnNode visitColumn(ColumnNode column) throws Exception {
        return column;
    }

    protected ParameterReference visitParameter(ParameterReference parameter) throws Exception {
        return parameter;
    }

    @Override
    public void visit(EmptyCondition condition) throws Exception {
        // A subquery expression is walked as a full query, so its tables reach visitTableRef as
        // well.
        visitQuery(condition.getCondition());
    }
}
