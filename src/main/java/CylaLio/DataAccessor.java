package CylaLio;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

/**
 * Reads the Concur tables and views for the SQL layer. prepare lets the ReportAccessFilter decide which AND-ed
 * parts of the WHERE the service applies; execute adds the session's user criteria (UserLoginCriteria), and
 * gives the rows a PagedQueryHandler reads page by page, with the pseudo columns the query doesn't name (nor PseudoColumns)
 * left out; a user-defined view gives the rows of its query.
 */
public class DataAccessor implements RemoteService {
    protected final ConnectionSettings connection;
    /**
     * Only getInner reads this; nothing in this class delegates to it.
     */
    private final DataAccessor inner;

    public DataAccessor(ConnectionSettings connection) {
        this(connection, null);
    }

    public DataAccessor(ConnectionSettings connection, DataAccessor inner) {
        this.connection = connection;
        this.inner = inner;
    }

    /** The accessor this one wraps, or null. */
    public DataAccessor getInner() {
        return inner;
    }

    public PreparedQuery prepare(QueryRequest request) throws Exception {
        // A user-defined view gets no filter pass, because its WHERE is applied in memory over the
        // view's rows.
        if (connection.getUserViewQuery(request.getStatement().getQuery().getTableName()) != null) {
            QueryPlan plan = new QueryPlan(); // the view's query is prepared when it runs
            plan.setRequest(request);
            return plan;
        }
        // The filter splits the WHERE: the parts it pushes go to the service, and the rest stays
        // with the driver.
        ReportAccessFilter filter = new ReportAccessFilter();
        filter.setConnection(connection);
        QueryPlan plan = filter.execute(request);
        // The plan carries its request, so execute can work from the plan alone.
        plan.setRequest(request);
        return plan;
    }

    /** The rows of the request's table; maxRows > 0 ends the paging there when the service applies the whole WHERE. */
    public RowSource execute(PreparedQuery prepared, ParameterList parameters, int maxRows) throws Exception {
        // A PreparedQuery that is not a QueryPlan is prepared again from its request, so both
        // routes meet here.
        QueryPlan plan = prepared instanceof QueryPlan ? (QueryPlan) prepared : (QueryPlan) prepare((QueryRequest) prepared.getRequest());
        QueryRequest request = plan.getRequest();
        SelectQuery query = request.getStatement().getQuery();
        if (query.hasJoins()) {
            // the filter leaves a join wholly to the driver
            return JoinResolver.join(connection, query);
        }
        // Joins are checked first, so a join naming a view goes to JoinResolver, not to the view
        // path.
        if (connection.getUserViewQuery(query.getTableName()) != null) {
            return userViewRows(connection.getUserViewQuery(query.getTableName()));
        }
        String table = query.getTableName();
        // Metadata bound to the request wins; otherwise it is built from the connection.
        ColumnMetadataSource columns = request.getMetadata(table);
        if (columns == null) {
            columns = MetadataFactory.create(connection, table);
        }

        List<Expression> parts = new ArrayList<Expression>();
        // Pushed parts are cloned so the plan's own expressions never end up inside the query
        // built here, and a later execute can reuse them.
        for (Expression part : plan.getPushed()) {
            parts.add((Expression) part.clone());
        }
        // User criteria are ANDed with the pushed parts, so they always reach the service.
        parts.addAll(userCriteria(request, table));
        // -1 means no limit. A limit is only correct when the service applies the whole WHERE;
        // otherwise, with a limit of 10, rows the driver later drops would leave fewer than 10.
        RowSource rows = read(query, request, columns, parts, plan.isRowLimitAllowed() ? maxRows : -1);
        // Pseudo columns that the query does not name and the PseudoColumns setting does not show
        // are hidden from the caller.
        PseudoColumnFilter visible = new PseudoColumnFilter(rows, columns, namedColumns(connection, query, table, columns), connection.getLog());
        visible.getColumns(); // the filter maps its columns on this first call; values are read through that map
        return visible;
    }

    /**
     * The rows the service gives for the query with these WHERE parts. The service takes one value per column,
     * so a part "column IN (values or subquery)" is asked once per value, and the rows come back together.
     */
    private ConcurRowSource read(SelectQuery query, QueryRequest request, ColumnMetadataSource columns, List<Expression> parts,
            int maxRows) throws Exception {
        Expression filter = null;
        // Only the first IN on a column is split here; the recursive call meets any later IN and
        // splits it in turn.
        for (int i = 0; i < parts.size(); i++) {
            Expression part = parts.get(i);
            if (part instanceof Comparison && ((Comparison) part).getOperator() == Operator.IN
                    && ((Comparison) part).getLeft() instanceof ColumnExpression) {
                Expression right = ((Comparison) part).getRight();
                // A subquery is run first, and its first column gives the values.
                List<TypedValue> values = right instanceof SubqueryExpression
                        ? ProjectionRowSource.firstColumn(connection, ((SubqueryExpression) right).getCondition())
                        : ((ValueListExpression) right).evaluateValues(false);
                List<DataItem> rows = new ArrayList<DataItem>();
                HashSet<Object> seen = new HashSet<Object>();
                for (TypedValue v : values) {
                    // Nulls are skipped, since = NULL matches nothing, and repeated values are
                    // asked only once; IN (1, 1, NULL, 2) makes two requests.
                    if (!v.isNull() && seen.add(v.getRawValue())) {
                        List<Expression> one = new ArrayList<Expression>(parts);
                        one.set(i, new Comparison(((Comparison) part).getLeft(), Operator.EQUAL, "=", new LiteralElement(v)));
                        // Each request gets the same maxRows, so the total can exceed it: IN (a,
                        // b) with maxRows 10 can give 20 rows.
                        rows.addAll(read(query, request, columns, one, maxRows).fetchAll());
                    }
                }
                // An empty or all-null value list sends no request and gives no rows.
                return new ConcurRowSource(columns.toArray(), rows);
            }
            // Parts other than an IN are ANDed left to right into one WHERE.
            filter = and(filter, part);
        }
        // The query is cloned so the caller's query keeps its own WHERE.
        SelectQuery select = (SelectQuery) query.clone();
        select.setWhere(filter);
        return new ConcurRowSource(connection, select, request, columns, maxRows);
    }

    /**
     * Runs an INSERT, UPDATE (PUT) or DELETE through the RequestBuilder; the rows the service answered, one per
     * row written, with the table's columns (the key columns hold the written keys).
     */
    public RowSource executeWrite(SqlStatement statement) throws Exception {
        // The check comes before anything else, so a read-only connection never builds a write
        // request.
        checkWritable(statement.getStatementType().name());
        TableMetadata columns = MetadataFactory.create(connection, statement.getTable().getTableName());
        StatementType type = statement.getStatementType();
        RequestContextImpl context = new RequestContextImpl();
        context.putValue("connection", connection);
        context.putValue("statement", statement);
        // Any type other than UPDATE or DELETE, INSERT included, is sent as POST.
        context.putValue("method", type == StatementType.UPDATE ? "PUT" : type == StatementType.DELETE ? "DELETE" : "POST");
        new RequestBuilder().process(connection, statement, new ExecutionContext(context, new PageTokenStore()));
        return new ConcurRowSource(columns.toArray(), context.takeRows());
    }

    /**
     * Runs a stored procedure with its input values (by parameter name, ignoring case); the row it gives. The OAuth
     * procedures also put the token they get into the connection (ConcurOAuthHelper.requestToken).
     */
    public RowSource executeProcedure(String name, Hashtable<String, Object> inputs) throws Exception {
        // The procedure name is taken from the metadata, so the spelling compared below is that
        // one, not the caller's.
        TableMetadata columns = MetadataFactory.getProcedureColumns(name);
        String procedure = columns.getItem(0).getTableName();
        Hashtable<String, Object> in = new Hashtable<String, Object>();
        // Keys are lowercased; with two keys that differ only in case, whichever is put last wins.
        for (String key : inputs.keySet()) {
            if (inputs.get(key) != null) {
                in.put(key.toLowerCase(), inputs.get(key));
            }
        }
        RequestContextImpl context = new RequestContextImpl();
        context.putValue("connection", connection);
        // Only UploadReceiptImage writes; every other procedure name takes the OAuth route.
        if (procedure.equals("UploadReceiptImage")) {
            checkWritable(procedure);
            for (String p : new String[] {"LoginId", "FileLocation", "Id"}) {
                // These parameters go as text, so bytes are refused rather than passed through
                // their toString.
                if (in.get(p.toLowerCase()) instanceof byte[]) {
                    throw SqlErrors.create(ErrorCategory.SQL, "{0} takes text; the image's bytes go in Content.", p);
                }
                context.setParameter(p, in.get(p.toLowerCase()) == null ? null : in.get(p.toLowerCase()).toString());
            }
            Object content = in.get("content");
            if (content != null) {
                // Content may be a stream, used as it is, or bytes; anything else is written as
                // UTF-8 text.
                context.putValue("stream:content", content instanceof InputStream ? content
                        : new ByteArrayInputStream(content instanceof byte[] ? (byte[]) content
                        : content.toString().getBytes(StandardCharsets.UTF_8)));
            }
            new ReceiptImageUploader().execute(connection, this, new ExecutionContext(context, new PageTokenStore()));
        } else {
            // A fresh config is made on each call, and only the given inputs are set in it.
            OAuthConfig config = new OAuthConfig();
            if (in.get("callbackurl") != null) {
                config.set("CallbackURL", in.get("callbackurl").toString());
            }
            OAuthRequest request = ConcurOAuthHelper.buildTokenRequest(config, connection);
            // A state input is used only when building the request left no state in the config.
            if (in.get("state") != null && config.get("state") == null) {
                config.set("state", in.get("state").toString());
            }
            if (procedure.equals("GetOAuthAuthorizationURL")) {
                context.setHeader("URL", request.getAuthorizationUrl());
            } else {
                if (in.get("verifier") != null) {
                    config.set("code", in.get("verifier").toString());
                }
                if (in.get("oauthrefreshtoken") != null) {
                    config.set("refresh_token", in.get("oauthrefreshtoken").toString());
                }
                Hashtable<String, String> token = ConcurOAuthHelper.requestToken(request, connection, procedure.equals("RefreshOAuthAccessToken"));
                context.setHeader("OAuthAccessToken", token.get("access_token"));
                context.setHeader("OAuthRefreshToken", token.get("refresh_token"));
                context.setHeader("ExpiresIn", token.get("expires_in"));
            }
            context.commit();
        }
        List<ColumnMeta> out = new ArrayList<ColumnMeta>();
        for (ColumnMeta c : columns.getColumns()) {
            // Only columns whose direction is not "in" are returned; a column with no direction
            // counts as output.
            if (!"in".equalsIgnoreCase(c.getProperty("direction"))) {
                out.add(c);
            }
        }
        return new ConcurRowSource(out.toArray(new ColumnMeta[0]), context.takeRows());
    }

    /** With Readonly=true nothing that writes reaches the service. */
    private void checkWritable(String what) throws ConcurException {
        // A missing Readonly setting counts as false.
        if (PlatformUtil.toBoolean(connection.get("Readonly"), false)) {
            throw SqlErrors.create(ErrorCategory.SQL, "{0} is refused: the connection is read-only (Readonly=true).", what);
        }
    }

    /** Every row of the table the WHERE (given to the service as it is) selects; for the provider's own lookups. */
    List<DataItem> fetch(String table, Expression where) throws Exception {
        // The name is bracketed so it parses as one identifier.
        SelectQuery select = SqlStatement.parse("SELECT * FROM [" + MetadataFactory.create(connection, table, true).getName() + "]").getQuery();
        select.setWhere(where);
        // A limit of -1 reads every page, as in execute.
        ConcurRowSource rows = new ConcurRowSource(connection, select, null, MetadataFactory.create(connection, table), -1);
        return rows.fetchAll();
    }

    /** The rows of a user-defined view's query, read into memory; the outer query's WHERE, ORDER BY and LIMIT apply to them. */
    private RowSource userViewRows(String query) throws Exception {
        // The whole view is read into memory before the outer query sees it.
        RowSource rows = StatementCommand.select(connection, SqlStatement.parse(query), new ParameterList(), 0, false, 0);
        return new RowSourceFactory(connection, null).fromRows(rows.getColumns(), VectorRowSource.readAll(rows)).build();
    }

    /** The criteria UserLoginCriteria adds for the table, as WHERE expressions. */
    private List<Expression> userCriteria(QueryRequest request, String table) throws Exception {
        List<Expression> parts = new ArrayList<Expression>();
        UserLoginCriteria session = new UserLoginCriteria(connection, connection.getLog());
        // The session's criteria depend on the statement, so it is begun with this statement's SQL
        // first.
        session.beginStatement(new StatementRequest(SqlText.parse(request.getStatement().getSql()), 1));
        ArrayList<Criterion> criteria = session.getCriteria(table, null);
        // Null means the table has no criteria.
        if (criteria == null) {
            return parts;
        }
        for (Criterion c : criteria) {
            if (c.kind == CriterionKind.CRITERIA) {
                // The clause is parsed as the tail of a SELECT on the table to get its WHERE tree,
                // so it must start with WHERE (e.g. "WHERE LoginId='x'").
                parts.add(SqlStatement.parse("SELECT * FROM [" + table + "] " + c.whereClause).getQuery().getWhere());
                continue;
            }
            // the column takes the value the referenced table gives; several or none restrict nothing here
            Expression where = PlatformUtil.isEmpty(c.whereClause) ? null
                    : SqlStatement.parse("SELECT * FROM [" + c.refTable + "] " + c.whereClause).getQuery().getWhere();
            List<DataItem> rows = fetch(c.refTable, where);
            if (rows.size() == 1 && rows.get(0).getAttribute(c.refColumn) != null) {
                // The value is compared as a string, whatever the column's type.
                parts.add(new Comparison(new ColumnRef(null, c.column), Operator.EQUAL, "=",
                        new LiteralElement(new TypedValue(ValueType.STRING, rows.get(0).getAttribute(c.refColumn)))));
            }
        }
        return parts;
    }

    private static Expression and(Expression left, Expression right) {
        // A null left returns right, so the first part becomes the whole WHERE.
        return left == null ? right : new LogicalCondition(left, LogicalOperator.And, right);
    }

    /**
     * The table's columns the query names anywhere (select list, WHERE, ORDER BY), spelled as the table does, and the
     * pseudo columns the PseudoColumns setting shows.
     */
    static String[] namedColumns(ConnectionSettings connection, SelectQuery query, String table, final ColumnMetadataSource columns)
            throws Exception {
        final List<String> names = new ArrayList<String>();
        new StatementVisitor() {
            @Override
            protected ColumnNode visitColumn(ColumnNode column) {
                // Names the table does not know are skipped; a name the query uses twice is added
                // twice.
                ColumnMeta meta = columns.findColumn(column.getName());
                if (meta != null) {
                    names.add(meta.getName());
                }
                return column;
            }
        }.visitQuery(query);
        for (ColumnMeta c : columns.getColumns()) {
            // Shown pseudo columns are added even when the query already names them.
            if (connection.isPseudoColumnShown(table, c.getName())) {
                names.add(c.getName());
            }
        }
        return names.toArray(new String[0]);
    }
}
