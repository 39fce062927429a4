/*
 * Works on a query's tables in two ways. resolve copies a statement and, walking its columns,
 * gives each unqualified column the reference name of the one table whose metadata has it. join
 * reads every table of a SELECT whole through its own SELECT *, then builds the joined rows in
 * memory with nested loops, testing each ON condition through a temporary row scope in holds.
 */
package CylaLio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Qualifies the unqualified columns of a query over several tables by the table that has each, and
 * joins the rows of those tables.
 */
public class JoinResolver {

    public static SqlStatement resolve(SqlStatement statement, AbstractQueryCommand command) throws Exception {
        // The statement is cloned first, so the caller's statement keeps its unqualified names.
        SqlStatement resolved = (SqlStatement) statement.clone();
        final NodeList<TableRef> tables = resolved.getQuery().getTables();
        new StatementVisitor() {
            @Override
            protected ColumnNode visitColumn(ColumnNode node) throws Exception {
                ColumnRef c = (ColumnRef) node;
                if (c.getTableName() == null) {
                    TableRef owner = null;
                    for (TableRef t : tables) {
                        // Tables without metadata are skipped, so a column that no table's
                        // metadata has stays unqualified.
                        if (t.getMetadata() != null && t.getMetadata().findColumn(c.getName()) != null) {
                            // A second table with the same column makes the name ambiguous, so
                            // resolution stops with an error instead of picking one.
                            if (owner != null) {
                                throw SqlErrors.create(ErrorCategory.SQL, "The column '{0}' is in more than one table.", c.getName());
                            }
                            owner = t;
                        }
                    }
                    if (owner != null) {
                        c.setTableName(owner.getReferenceName());
                    }
                }
                return node;
            }
        }.visitStatement(resolved);
        return resolved;
    }

    /**
     * The rows of the query's FROM table joined with each JOIN's table where its ON condition holds (a LEFT
     * JOIN keeps a row with no match, with nulls for that table). Each table is read whole by its own SELECT;
     * the columns carry their table's alias, so that qualified names find them.
     */
    static RowSource join(ConnectionSettings settings, SelectQuery query) throws Exception {
        List<ColumnMeta> columns = new ArrayList<ColumnMeta>();
        List<Object[]> rows = read(settings, query.getTable(), columns);
        for (JoinClause j : query.getJoins()) {
            // width is the column count before this JOIN's table is read; it is the offset where
            // that table's values start in a joined row.
            int width = columns.size();
            List<Object[]> right = read(settings, j.getTable(), columns);
            // The map is built after the right table's columns are added, so the ON condition can
            // name columns of every table read so far.
            ColumnMap map = new ColumnMap(columns.toArray(new ColumnMeta[0]));
            List<Object[]> joined = new ArrayList<Object[]>();
            for (Object[] left : rows) {
                boolean matched = false;
                for (Object[] r : right) {
                    // Example: two left columns and three right ones give width 2 and a five-slot
                    // row, with the right values copied into slots 2 to 4; Arrays.copyOf fills the
                    // new slots with nulls first.
                    Object[] row = Arrays.copyOf(left, columns.size());
                    System.arraycopy(r, 0, row, width, r.length);
                    if (holds(j.getCondition(), map, row)) {
                        joined.add(row);
                        matched = true;
                    }
                }
                // A LEFT JOIN keeps an unmatched left row with nulls in this table's slots; an
                // inner join drops it, so an empty right table empties the result.
                if (!matched && j.isLeft()) {
                    joined.add(Arrays.copyOf(left, columns.size()));
                }
            }
            rows = joined;
        }
        return new VectorRowSource(columns.toArray(new ColumnMeta[0]), rows);
    }

    /** The rows of SELECT * FROM the table; its columns are added to columns. */
    private static List<Object[]> read(ConnectionSettings settings, TableRef table, List<ColumnMeta> columns) throws Exception {
        SelectQuery select = new SelectQuery(new ParserContext());
        select.getColumns().add(SelectColumn.star(null));
        select.setTable(new TableRef(table.getCatalog(), table.getSchema(), table.getName()));
        RowSource source = StatementCommand.select(settings, new SqlStatement(select.toString(), StatementType.SELECT, select),
                new ParameterList(), 0, false, 0);
        try {
            for (ColumnMeta c : source.getColumns()) {
                // Each column gets the next overall index and the table's reference name, so a
                // qualified name such as alias.col finds it in the ColumnMap.
                columns.add(ColumnMetaImpl.create(columns.size(), table.getName(), table.getReferenceName(), c.getName(), c.getName(), c));
            }
            return VectorRowSource.readAll(source);
        } finally {
            // The source is closed even when reading its rows fails.
            source.close();
        }
    }

    /** True when the condition holds for the joined row. */
    private static boolean holds(Expression condition, final ColumnMap map, final Object[] row) throws Exception {
        // The row scope is swapped in for this evaluation and the previous one restored in
        // finally, so the caller's scope is back afterwards.
        RowScope previous = ExpressionUtil.enter(new RowScope() {
            @Override
            public boolean hasColumn(String tableName, String columnName) {
                return map.indexOf(tableName, columnName) >= 0;
            }

            @Override
            public TypedValue getColumnValue(String tableName, String columnName) {
                return TypedValue.of(row[map.indexOf(tableName, columnName)]);
            }

            @Override
            public List<TypedValue> getSubqueryValues(SelectQuery query) throws Exception {
                throw SqlErrors.create(ErrorCategory.SQL, "A subquery in a JOIN condition is not supported.");
            }

            @Override
            public List<TypedValue> getGroupValues(Expression e) throws Exception {
                throw SqlErrors.create(ErrorCategory.SQL, "Aggregate functions are allowed only in the select list and ORDER BY.");
            }
        });
        try {
            TypedValue v = condition.evaluateValueWith(false);
            // A NULL result counts as not holding, so the row is not joined.
            return !v.isNull() && v.toBoolean(false);
        } catch (IllegalStateException e) {
            // An IllegalStateException carrying a checked exception is unwrapped, so the caller
            // gets the underlying error.
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        } finally {
            ExpressionUtil.leave(previous);
        }
    }
}
