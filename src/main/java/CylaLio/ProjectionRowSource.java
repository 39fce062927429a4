/*
 * Runs a parsed SELECT over the rows of another RowSource, and is also the RowScope that
 * expressions read column values, group rows and subquery results from while they are evaluated.
 * open() checks column names, builds the output columns and folds the JDBC row cap into the limit,
 * then either buffers every row (ORDER BY, DISTINCT or grouping) or reads ahead one filtered row
 * for streaming. next() walks the buffer or pulls filtered rows from the source, and getValue
 * projects each output column from the row in current, by index or by evaluating an expression.
 * Every evaluation enters this object as the scope, so expressions see whichever row current holds
 * at that moment.
 */
package CylaLio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shapes the rows of a source by a SELECT: keeps the rows the WHERE holds for, groups them (GROUP BY
 * or aggregates: one row per group, aggregates over its rows), sorts them by ORDER BY, drops repeats
 * for DISTINCT, stops at the LIMIT, and gives the select list's columns. Without ORDER BY, DISTINCT
 * or grouping the source is read as the rows are asked for (the first on open); with them it is read
 * whole on open. With setEvaluateRows(false) it only gives the columns.
 */
public class ProjectionRowSource implements RowSource, RowScope {
    private final ConnectionSettings settings;
    private final SelectQuery query;
    private final RowSource source;
    /**
     * Must be set before open(); it resolves names to indexes in the source rows.
     */
    private ColumnMap columnMap;
    /**
     * Must be set before open(), which reads case sensitivity from it.
     */
    private QueryContext context;
    private boolean evaluateRows = true;
    private int maxRows = -1;

    private ColumnMeta[] columns;
    /**
     * One entry per output column; null where the column is copied from the source.
     */
    private Expression[] expressions;
    /**
     * The source index each output column is copied from, or -1 for a computed column.
     */
    private int[] sourceIndexes;
    private boolean caseSensitive;
    /**
     * A value below zero means no limit.
     */
    private int limit;
    /**
     * The source row in view (under grouping, a group's first row); null before the first row and
     * after the last.
     */
    private Object[] current;
    /**
     * Non-null only in buffered mode; next() and absolute() choose their path by it.
     */
    private List<Object[]> materialized;
    /** When grouping: the first row of each group, as the rows are, to the rows of its group. */
    private Map<Object[], List<Object[]>> groups;
    private int position;
    /**
     * Rows handed out so far; in streaming mode it is checked against limit.
     */
    private int returned;
    private boolean done;
    /**
     * Set by open() when it has read ahead; prefetchFound holds whether that read found a row.
     */
    private boolean prefetched;
    private boolean prefetchFound;
    private RowListener listener;
    /**
     * Results by subquery, so each key runs once for the life of this source.
     */
    private final Hashtable<SelectQuery, List<TypedValue>> subqueryValues = new Hashtable<SelectQuery, List<TypedValue>>();

    public ProjectionRowSource(ConnectionSettings settings, SelectQuery query, RowSource source) {
        this.settings = settings;
        this.query = query;
        this.source = source;
    }

    public void setColumnMap(ColumnMap columnMap) {
        this.columnMap = columnMap;
    }

    public void setContext(QueryContext context) {
        this.context = context;
    }

    public void setEvaluateRows(boolean evaluateRows) {
        this.evaluateRows = evaluateRows;
    }

    /** The JDBC row cap; 0 or less is none. */
    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    public void open() throws Exception {
        caseSensitive = context.isCaseSensitive();
        DataMetadataBinder.checkColumns(query, name -> columnMap.indexOf(name) >= 0);
        buildColumns();
        limit = query.getRowLimit();
        // LIMIT 10 with maxRows 5 gives 5; no LIMIT with maxRows 5 gives 5; maxRows 0 keeps the
        // LIMIT as it is.
        if (maxRows > 0 && (limit < 0 || maxRows < limit)) {
            limit = maxRows;
        }
        // With done set from the start, next() returns false at once and the source is never read.
        done = !evaluateRows || limit == 0;
        if (!done && (!query.getOrderBy().isEmpty() || query.isDistinct() || query.isGrouped())) {
            materialize();
        } else if (!done) {
            // the first row is read now, so that a failing source (a bad token, a missing record)
            // fails the statement's run rather than its first next()
            prefetched = true;
            prefetchFound = readSourceRow();
        }
    }

    private void buildColumns() throws Exception {
        ColumnMeta[] src = columnMap.getColumns();
        List<ColumnMeta> cols = new ArrayList<ColumnMeta>();
        List<Expression> exprs = new ArrayList<Expression>();
        List<Integer> idx = new ArrayList<Integer>();
        String refName = query.getTable() == null ? null : query.getTable().getReferenceName();
        for (SelectColumn sc : query.getColumns()) {
            if (sc.isStar()) {
                for (int i = 0; i < src.length; i++) {
                    // A table name on the star is checked only in joins, so t.* on a single table
                    // expands to all its columns.
                    if (sc.getStarTable() != null && query.hasJoins() && !sc.getStarTable().equalsIgnoreCase(src[i].getTableAlias())) {
                        continue; // table.* in a join: that table's columns only
                    }
                    cols.add(src[i]);
                    exprs.add(null);
                    idx.add(i);
                }
                continue;
            }
            Expression e = sc.getExpression();
            int i = -1;
            if (e instanceof ColumnRef) {
                i = columnMap.indexOf(((ColumnRef) e).getTableName(), ((ColumnRef) e).getName());
            } else if (e instanceof FunctionValue && context.isEnabled(ConnectionOption.SourceResolvesFunctions, false)) {
                i = columnMap.indexOf(e.toString());
            }
            if (i >= 0) {
                // A copied column keeps the source metadata but takes the select label; its table
                // alias is the source alias in a join, otherwise the FROM table's reference name.
                cols.add(ColumnMetaImpl.create(cols.size(), src[i].getTableName(), query.hasJoins() ? src[i].getTableAlias() : refName, src[i].getName(), sc.getLabel(), src[i]));
                exprs.add(null);
            } else {
                int type = sqlType(e, src);
                cols.add(new ColumnMetaImpl(cols.size(), null, null, null, null, sc.getLabel(), sc.getLabel(), type, 0, 0, 0, 0, true,
                        false, false, true, false, true, false, null, null, null));
                exprs.add(e);
            }
            idx.add(i);
        }
        columns = cols.toArray(new ColumnMeta[0]);
        expressions = exprs.toArray(new Expression[0]);
        sourceIndexes = new int[idx.size()];
        for (int i = 0; i < sourceIndexes.length; i++) {
            sourceIndexes[i] = idx.get(i);
            // Under grouping, each copied column, star columns included, must be a GROUP BY
            // column; computed items such as aggregates are not checked here.
            if (sourceIndexes[i] >= 0 && query.isGrouped() && !isGroupColumn(sourceIndexes[i])) {
                throw SqlErrors.create(ErrorCategory.SQL, "The column '{0}' must be in GROUP BY or in an aggregate function.",
                        columns[i].getName());
            }
        }
    }

    private boolean isGroupColumn(int sourceIndex) {
        for (Expression e : query.getGroupBy()) {
            // Only plain column references in GROUP BY match, so grouping by an expression never
            // makes a copied column valid.
            if (e instanceof ColumnRef && columnMap.indexOf(((ColumnRef) e).getTableName(), ((ColumnRef) e).getName()) == sourceIndex) {
                return true;
            }
        }
        return false;
    }

    /** The JDBC type of a computed select item. */
    private int sqlType(Expression e, ColumnMeta[] src) {
        if (e instanceof BooleanExpression) {
            return Types.BOOLEAN;
        }
        if (e instanceof ElementBase) {
            // An element with a backing source takes that source's type, recursively; without one
            // it is VARCHAR.
            return ((ElementBase) e).getBackingSource() == null ? Types.VARCHAR : sqlType(((ElementBase) e).getBackingSource(), src);
        }
        if (e instanceof LiteralElement) {
            return ((LiteralElement) e).getDataType() == Types.NULL ? Types.VARCHAR : ((LiteralElement) e).getDataType();
        }
        if (e instanceof ColumnRef) {
            int i = columnMap.indexOf(((ColumnRef) e).getTableName(), ((ColumnRef) e).getName());
            return i < 0 ? Types.VARCHAR : src[i].getDataType();
        }
        if (e instanceof FunctionValue && ((FunctionValue) e).isAggregate()) {
            String name = ((FunctionValue) e).getName();
            // COUNT gives INTEGER, SUM and AVG give DECIMAL, and any other aggregate takes the
            // type of its first argument.
            return name.equalsIgnoreCase("COUNT") ? Types.INTEGER : name.equalsIgnoreCase("SUM") || name.equalsIgnoreCase("AVG")
                    ? Types.DECIMAL : sqlType(((FunctionValue) e).getArguments().get(0), src);
        }
        return Types.VARCHAR;
    }

    /** Reads the source whole, keeps the rows the WHERE holds for, groups them, sorts them and drops repeats. */
    private void materialize() throws Exception {
        List<Object[]> rows = new ArrayList<Object[]>();
        // The rows gathered here have already passed the WHERE.
        while (readSourceRow()) {
            rows.add(current);
        }
        if (query.isGrouped()) {
            // From here on each row stands for a whole group; groups maps it to its members, which
            // aggregates reach through getGroupValues.
            rows = group(rows);
        }
        final int n = query.getOrderBy().size();
        if (n > 0) {
            // Keys are evaluated once per row up front, since evaluate depends on current; the
            // comparator then only compares the stored keys.
            final List<TypedValue[]> keys = new ArrayList<TypedValue[]>();
            for (Object[] row : rows) {
                current = row;
                TypedValue[] k = new TypedValue[n];
                for (int i = 0; i < n; i++) {
                    k[i] = evaluate(orderExpression(i));
                }
                keys.add(k);
            }
            List<Integer> order = new ArrayList<Integer>();
            for (int i = 0; i < rows.size(); i++) {
                order.add(i);
            }
            // Sorting row indexes keeps each row paired with its keys; Collections.sort is stable,
            // so equal keys keep their read order.
            Collections.sort(order, (a, b) -> compareKeys(keys.get(a), keys.get(b)));
            List<Object[]> sorted = new ArrayList<Object[]>();
            for (int i : order) {
                sorted.add(rows.get(i));
            }
            rows = sorted;
        }
        if (query.isDistinct()) {
            List<Object[]> unique = new ArrayList<Object[]>();
            // Rows are compared by their projected values with List.equals against every kept row;
            // the first of each run of equals in sorted order is kept.
            List<List<Object>> seen = new ArrayList<List<Object>>();
            for (Object[] row : rows) {
                current = row;
                List<Object> values = new ArrayList<Object>();
                for (int i = 0; i < columns.length; i++) {
                    values.add(projected(i));
                }
                if (!seen.contains(values)) {
                    seen.add(values);
                    unique.add(row);
                }
            }
            rows = unique;
        }
        // The limit is applied last, so it cuts the sorted, de-duplicated result.
        if (limit >= 0 && rows.size() > limit) {
            rows = new ArrayList<Object[]>(rows.subList(0, limit));
        }
        materialized = rows;
        position = 0;
        // With current cleared, getValue before the first next() raises "no current row".
        current = null;
    }

    /** The first row of each group (by the GROUP BY values; without GROUP BY one group, maybe of no rows). */
    private List<Object[]> group(List<Object[]> rows) throws Exception {
        // Group keys are value lists compared with List.equals, so rows with equal GROUP BY
        // values, nulls included, share a group; groups is an identity map keyed by the very array
        // that current later holds.
        groups = new IdentityHashMap<Object[], List<Object[]>>();
        Map<List<Object>, Object[]> firsts = new LinkedHashMap<List<Object>, Object[]>();
        for (Object[] row : rows) {
            current = row;
            List<Object> key = new ArrayList<Object>();
            for (Expression e : query.getGroupBy()) {
                key.add(evaluate(e).getRawValue());
            }
            if (!firsts.containsKey(key)) {
                firsts.put(key, row);
                groups.put(row, new ArrayList<Object[]>());
            }
            groups.get(firsts.get(key)).add(row);
        }
        // Aggregates without GROUP BY over no rows still give one row: an all-null row with an
        // empty group; with GROUP BY, no rows give no groups.
        if (firsts.isEmpty() && query.getGroupBy().isEmpty()) {
            Object[] none = new Object[columnMap.getColumns().length];
            // The LinkedHashMap keeps first-seen order, so groups come out in the order of their
            // first row.
            firsts.put(null, none);
            groups.put(none, new ArrayList<Object[]>());
        }
        return new ArrayList<Object[]>(firsts.values());
    }

    /** ORDER BY n is the n-th result column (with * expanded); ORDER BY a select alias is that item's expression. */
    private Expression orderExpression(int i) throws Exception {
        Expression e = query.getOrderBy().get(i).getExpression();
        // For SELECT a, b+1 ... ORDER BY 2 the key is the expression b+1; for a copied column it
        // becomes a reference to that column's alias and name.
        if (e instanceof LiteralElement && ((LiteralElement) e).getValue().getType() == ValueType.INTEGER) {
            int pos = ((Integer) ((LiteralElement) e).getValue().getRawValue()).intValue();
            if (pos < 1 || pos > columns.length) {
                throw SqlErrors.create(ErrorCategory.SQL, "ORDER BY {0} does not name a select column.", String.valueOf(pos));
            }
            ColumnMeta c = sourceIndexes[pos - 1] < 0 ? null : columnMap.getColumns()[sourceIndexes[pos - 1]];
            return expressions[pos - 1] != null ? expressions[pos - 1] : new ColumnRef(c.getTableAlias(), c.getName());
        }
        return e;
    }

    private int compareKeys(TypedValue[] a, TypedValue[] b) {
        for (int i = 0; i < a.length; i++) {
            int c;
            // Nulls sort before other values; a descending key flips that too, putting them last.
            if (a[i].isNull() || b[i].isNull()) {
                c = a[i].isNull() ? (b[i].isNull() ? 0 : -1) : 1;
            } else {
                c = TypedValue.compare(a[i], b[i], caseSensitive);
            }
            if (c != 0) {
                // Each key is flipped on its own, so ORDER BY a DESC, b keeps b ascending.
                return query.getOrderBy().get(i).isDescending() ? -c : c;
            }
        }
        return 0;
    }

    /** Moves the source to its next row for which the WHERE holds; current is a copy of it. */
    private boolean readSourceRow() throws Exception {
        // The row width comes from the column map, which indexes into this array.
        int count = columnMap.getColumns().length;
        while (source.next()) {
            // A new array per row, so buffered and grouped rows never share storage.
            Object[] row = new Object[count];
            for (int i = 0; i < count; i++) {
                row[i] = source.getValue(i);
            }
            current = row;
            if (query.getWhere() == null || isTrue(query.getWhere())) {
                return true;
            }
        }
        current = null;
        return false;
    }

    private boolean isTrue(Expression e) throws Exception {
        TypedValue v = evaluate(e);
        // A null result rejects the row just as false does.
        return !v.isNull() && v.toBoolean(false);
    }

    private TypedValue evaluate(Expression e) throws Exception {
        // The previous scope is restored in finally, so nested evaluations such as aggregates or
        // subqueries hand the outer scope back even when they fail.
        RowScope previous = ExpressionUtil.enter(this);
        try {
            return e.evaluateValueWith(caseSensitive);
        } catch (IllegalStateException ex) {
            // A checked exception wrapped by the expression code is rethrown as it was raised.
            if (ex.getCause() instanceof Exception) {
                throw (Exception) ex.getCause();
            }
            throw ex;
        } finally {
            ExpressionUtil.leave(previous);
        }
    }

    private Object projected(int column) throws Exception {
        int i = sourceIndexes[column];
        if (i >= 0) {
            return current[i];
        }
        // Computed columns are evaluated again on each getValue call.
        return evaluate(expressions[column]).getRawValue();
    }

    @Override
    public boolean next() throws Exception {
        if (done) {
            return false;
        }
        boolean found;
        if (materialized != null) {
            found = position < materialized.size();
            current = found ? materialized.get(position++) : null;
        } else {
            // The first next() takes the row open() already read; limit is at least 1 or unlimited
            // here, so that row is within it.
            if (prefetched) {
                prefetched = false;
                found = prefetchFound;
            } else {
                // Once the limit is reached the source is not read any further.
                found = (limit < 0 || returned < limit) && readSourceRow();
            }
        }
        if (!found) {
            done = true;
            return false;
        }
        returned++;
        if (listener != null) {
            listener.onRow(this, returned);
        }
        return true;
    }

    @Override
    public boolean isEof() {
        return done;
    }

    @Override
    public ColumnMeta[] getColumns() {
        return columns;
    }

    @Override
    public Object getValue(int column) throws Exception {
        if (current == null) {
            throw SqlErrors.create(ErrorCategory.SQL, "There is no current row.");
        }
        return projected(column);
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public int getRowCount() {
        // The count is known when buffered, or after streaming has ended; otherwise -1.
        return materialized != null ? materialized.size() : done ? returned : -1;
    }

    @Override
    public boolean absolute(int row) throws Exception {
        if (materialized == null) {
            throw SqlErrors.create(ErrorCategory.SQL, "The rows can only be read forward.");
        }
        // absolute(3) sets position and returned to 2, so next() gives the third buffered row and
        // returned becomes 3; a row of 0 or less leaves the cursor before the first row.
        position = Math.max(0, row - 1);
        done = false;
        returned = position;
        if (row <= 0) {
            current = null;
            return false;
        }
        return next();
    }

    @Override
    public void setListener(RowListener listener) {
        this.listener = listener;
    }

    @Override
    public void close() throws Exception {
        done = true;
        source.close();
    }

    // ---- RowScope: the current source row ----

    @Override
    public boolean hasColumn(String tableName, String columnName) {
        // With no current row no column is visible.
        return current != null && columnMap.indexOf(tableName, columnName) >= 0;
    }

    @Override
    public TypedValue getColumnValue(String tableName, String columnName) {
        int i = columnMap.indexOf(tableName, columnName);
        return TypedValue.of(current[i]);
    }

    @Override
    public List<TypedValue> getGroupValues(Expression e) throws Exception {
        // Only a group's first row has an entry, so an aggregate in the WHERE, or in streaming
        // mode, raises this error.
        List<Object[]> rows = groups == null ? null : groups.get(current);
        if (rows == null) {
            throw SqlErrors.create(ErrorCategory.SQL, "Aggregate functions are allowed only in the select list and ORDER BY.");
        }
        Object[] row = current;
        List<TypedValue> values = new ArrayList<TypedValue>();
        try {
            for (Object[] r : rows) {
                // current is moved to each member row so the argument is evaluated per row, then
                // restored so the outer evaluation continues on the group's row.
                current = r;
                // A null expression yields one TRUE per member row, so the list's size is the
                // group's size.
                values.add(e == null ? TypedValue.of(Boolean.TRUE) : evaluate(e));
            }
        } finally {
            current = row;
        }
        return values;
    }

    /** Runs the subquery once (its parameters are bound already) and keeps its first column. */
    @Override
    public List<TypedValue> getSubqueryValues(SelectQuery subquery) throws Exception {
        List<TypedValue> values = subqueryValues.get(subquery);
        if (values == null) {
            values = firstColumn(settings, subquery);
            subqueryValues.put(subquery, values);
        }
        return values;
    }

    /** Runs the subquery (its parameters are bound already); the first column of its rows. */
    static List<TypedValue> firstColumn(ConnectionSettings settings, SelectQuery subquery) throws Exception {
        List<TypedValue> values;
        // the subquery runs on its own: no outer row is in scope while it is planned and read
        RowScope outer = ExpressionUtil.enter(null);
        RowSource rows;
        try {
            rows = StatementCommand.select(settings, new SqlStatement(subquery.toString(), StatementType.SELECT, (SelectQuery) subquery.clone()),
                    new ParameterList(), 0, false, 0);
        } finally {
            ExpressionUtil.leave(outer);
        }
        try {
            // Exactly one column is allowed; the rows are closed in finally even when this throws.
            if (rows.getColumnCount() != 1) {
                throw SqlErrors.create(ErrorCategory.SQL, "The subquery must select one column.");
            }
            values = new ArrayList<TypedValue>();
            while (rows.next()) {
                values.add(TypedValue.of(rows.getValue(0)));
            }
        } finally {
            rows.close();
        }
        return values;
    }
}
