/*
 * Builds the result of a query statement by trying, in a fixed order, a view-query path, direct
 * execution of a table-valued function, a schema-only result, and an autocache/offline path that
 * runs a rewritten copy of the statement against cached tables, before falling back to the
 * subclass's executeQuery. initialize picks cacheMode when it is still 0, and buildResult later
 * reads it to decide whether the cache path runs, so initialize must run first. afterPrepare loads
 * connection metadata when needed. buildExecSpResult stores a parsed procedure call in
 * procedureCall, which the view branch of buildResult then passes on.
 */
package CylaLio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public abstract class AbstractQueryCommand extends StatementCommand
{
	// 0: not decided yet, 1: no cache, 2: autocache, 3: offline (the cache only)
	protected int cacheMode = 0;

	/**
	 * A nonzero mode set here before initialize keeps initialize from choosing its own.
	 */
	public void setCacheMode(int mode)
	{
		cacheMode = mode;
	}

	@Override
	protected void validateRequirements() throws Exception
	{
		// bit 2 marks statements that need an open connection
		if ((getRequirements() & 2) > 0) {
			// A missing connection and a closed one raise different codes, 240 and 201; statements
			// without bit 2 skip both checks.
			if (connection == null) {
				throw CommandErrors.fromCode(240);
			} else if (!connection.isOpen()) {
				throw CommandErrors.fromCode(201);
			}
		}
	}

	@Override
	public void afterPrepare() throws Exception
	{
		super.afterPrepare();

		// connection is dereferenced here without a null check, so it must be set by the time
		// afterPrepare runs.
		if (!connection.isMetadataLoaded()) {
			loadMetadata();
		}

		if (requiresUpdateCheck && statement.getStatementType() == StatementType.SELECTINTO) {
			addRequirement(512, "SELECTINTO");
		}
	}

	@Override
	public void initialize() throws Exception
	{
		// The mode is chosen only while still 0: an overridden data location gives offline (3);
		// otherwise a statement with no cache option of its own and autocache true (default false)
		// gives 2; anything else gives 1. For example, no override, no cache option and
		// autocache=true gives 2.
		if (cacheMode == 0) {
			if (dataLocation.isOverridden()) {
				cacheMode = 3;
			} else if (statement.getCacheOption() == null && settings.getBoolean("autocache", false)) {
				cacheMode = 2;
			} else {
				cacheMode = 1;
			}
		}
		// Column resolution also runs in describe-only mode, which skips only super.initialize.
		if (statement.getTableSource() != null && statement.getTableSource().getColumns() != null) {
			(new TableColumnResolver()).resolve(statement);
		}

		if (!executionState.isDescribeOnly()) {
			super.initialize();
		}
	}

	@Override
	public RowSource buildResult() throws Exception
	{
		boolean isViewQuery = ViewChecker.isViewQuery(commandText);
		if (isViewQuery) {
			// Of the table-function view queries, only ExecSp is answered here; any other
			// function, or an ExecSp result of null, falls through to the later paths.
			if (isTableValuedFunction(statement.getTableSource())) {
				if (statement.getTableSource() != null && statement.getTableSource().getTable() != null &&
				        PlatformUtil.equalsIgnoreCase("ExecSp", statement.getTableSource().getTable().getName())) {
					RowSource rs = buildExecSpResult();
					if (rs != null) {
						return rs;
					}
				}
			} else {
				// With SupportSchemaOnlyQuery disabled (the default), view queries are answered
				// from metadata here; with it enabled they fall through to the later paths.
				if (!settings.isEnabled(ConnectionOption.SupportSchemaOnlyQuery, false)) {
					// A table source with an empty name needs every select column to name its
					// table, or the statement fails before anything is built.
					if (statement.getTableSource() != null && statement.getTableSource().getName().equals("")) {
						for (SelectColumn column : statement.getTableSource().getColumns()) {
							if (!StatementUtil.hasTableName(column)) {
								throw SqlErrors.create(ErrorCategory.STMT, "The table name is not specified.");
							}
						}

						// Build an empty result that only carries the column metadata
						RowSource temp = new RowSourceFactory(settings, null).fromRows(new ColumnMeta[0], new Vector()).build();
						// The projection runs over the empty source with function resolution
						// disabled and row evaluation off, so opening it yields only the projected
						// columns.
						QueryContext mediatorContext = new QueryContext(settings, null, new ColumnMeta[0]);
						mediatorContext.setOption(ConnectionOption.SourceResolvesFunctions, "Disable");
						ProjectionRowSource p = new ProjectionRowSource(settings, statement.getQuery(), temp);
						p.setColumnMap(new ColumnMap(temp.getColumns()));
						p.setContext(mediatorContext);
						p.setEvaluateRows(false);
						p.open();
						return p;
					}

					SqlStatement request = statement;
					ViewColumnResolver viewResolver = new ViewColumnResolver(settings.isEnabled(ConnectionOption.FlexibleSchema, false));
					viewResolver.setParameters(request.getQuery().getParameters());
					viewResolver.setViewProvider(connection.getViewProvider());

					NodeList selectColumns = request.getQuery().getColumns();
					ColumnResolver resolver = createColumnResolver(settings, request.getQuery());
					// Columns are resolved in select order, and the first error the view resolver
					// records stops the loop and is thrown.
					for (int i = 0; i < selectColumns.size(); i++) {
						resolver.resolve((SelectColumn) selectColumns.get(i), viewResolver);
						if (viewResolver.getError() != null) {
							throw viewResolver.getError();
						}
					}
					// procedureCall is only assigned in buildExecSpResult; without it the result
					// is an empty row set carrying the resolved view columns.
					if (procedureCall == null) {
						return new RowSourceFactory(connection, null).fromRows(viewResolver.getResult().getColumns(), new Vector()).build();
					} else {
						return (new RowSourceFactory(settings, null)).forView(statement, viewResolver.getResult(), null, procedureCall);
					}
				}
			}
		}

		if (!executionState.isDescribeOnly()) {
			// Outside describe-only mode a top-level table function is executed directly, and its
			// prepared plan is kept in executionPlan.
			if (hasTableValueFunction(statement)) {
				TableFunctionExecutor executor = new TableFunctionExecutor(connection, settings.getFunctions());
				executionPlan = executor.prepare(new ExecutionRequest(statement, getParameterValues(), null, null));
				return executor.execute(executionPlan, resultOptions, getCommandOptions());
			}
		}

		if (schemaOnly) {
			// The schema comes from the statement after reference resolution, with joins resolved
			// when present.
			SqlStatement request = getResolvedStatement();
			SchemaRowSourceBuilder builder = new SchemaRowSourceBuilder(settings, request.getQuery(), new ArrayList());
			builder.setOutputParameters(outputParameters);
			return new RowSourceFactory(settings, builder).forSchema(new SchemaColumnFilter(), request.getQuery(), true).build();
		}

		String userviewsschema = connection.getProperty("UserViewsSchemaName");
		// A null or empty property falls back to UserViews; statements that touch a table in that
		// schema never take the cache path below.
		if (PlatformUtil.isNullOrEmpty(userviewsschema)) {
			userviewsschema = "UserViews";
		}

		// If the statement requires an autocache, cache the referenced
		// tables and execute the query against the cached data.
		TableNameMatcher tnmatcher = new TableNameMatcher(userviewsschema);
		tnmatcher.visitStatement(statement);

		// The cache path runs only for non-view queries with no user-view table and cacheMode 2 or
		// 3.
		if (!isViewQuery &&
				!tnmatcher.isFound() &&
		        cacheMode >= 2) {
			NodeList tables = StatementUtil.collectTables(statement.getQuery());
			for (int i = 0; i < tables.size(); ++i) {
				TableRef t = (TableRef) tables.get(i);
				// In offline mode every referenced table must already have cached entries; the
				// first one without any fails the statement.
				if (cacheMode == 3 && connection.getCachedTables(t.getCatalog(), t.getSchema(), t.getName()).length == 0) {
					throw SqlErrors.create(ErrorCategory.STMT, "The table '{0}' is not in the cache database; with Offline set, only cached tables can be read.", t.getName());
				}
				// Offline binds no metadata (QueryExecutor.initialize); * takes the table's columns below
				if (t.getMetadata() == null) {
					t.setMetadata(MetadataHelper.getTableColumns(settings, t.getCatalog(), t.getSchema(), t.getName()));
				}
			}
			try {
				// The loop condition keeps offline mode from caching; in autocache mode any
				// failure while caching becomes one statement error carrying the cause's message.
				for (int i = 0; cacheMode == 2 && i < tables.size(); ++i) {
					cacheTableData((TableRef) tables.get(i));
				}
			} catch (Exception e) {
				throw SqlErrors.createWithCause(
				        ErrorCategory.STMT,
				        "AutoCache execution failed. Please delete the cache data or disable AutoCache and try again. Error:{0}",
				        e, PlatformUtil.getMessage(e)); //$NON-NLS-1$
			}

			// Since the tables were cached, map the columns of the
			// original tables onto the cached ones and run the
			// rewritten statement.
			CachedQueryTranslator translator = new CachedQueryTranslator();
			// The rewrite works on a clone, so the original statement keeps its own column names
			// for the output metadata below.
			// * is expanded to the columns the live query gives (no pseudo columns), so that the cache gives those.
			SqlStatement cloned = ColumnExpander.expandAsterisk(statement, null);
			NamingRules context = NamingRules.create(settings.getNamingRules(), null, null);

			// Every column of every referenced table gets a cache-side name that is unique across
			// all tables. columnNameMap is keyed by the lowercased full table name with the column
			// in brackets, e.g. column Id of a table whose full name is Orders gives orders[id].
			// metaDataCache maps the cache-side name back to the original column metadata.
			int len = tables.size();
			Hashtable columnNameMap = new Hashtable();
			Hashtable metaDataCache = new Hashtable();
			ColumnMapping mapping = new ColumnMapping();
			for (int i = 0; i < len; ++i) {
				TableRef table = (TableRef) tables.get(i);
				ColumnMetadataSource cmds = MetadataHelper.getTableColumns(settings, table.getCatalog(), table.getSchema(), table.getName());
				int cclen = cmds.getCount();
				for (int j = 0; j < cclen; ++j) {
					ColumnMeta cm = cmds.getItem(j);
					String s = CacheColumnNames.uniqueName(columnNameMap, table, cm.getName(), context.quote, !context.caseSensitive);
					columnNameMap.put(PlatformUtil.toLower(table.getFullName() + "[" + cm.getName() + "]"), s); //$NON-NLS-1$ //$NON-NLS-2$
					metaDataCache.put(s, cm);

					mapping.addColumn(table.getCatalog(), table.getSchema(), table.getName(), cm.getName());
					mapping.mapColumn(table.getCatalog(), table.getSchema(), table.getName(), cm.getName(), s);
				}
			}

			// The column mapping is applied to the clone before the rewriter and translator work
			// on it in mode 1, and the cached result's column names are looked up in metaDataCache
			// below.
			mapping.apply(cloned);
			CacheTableRewriter rewriter = new CacheTableRewriter();
			rewriter.setMode(1);
			rewriter.rewrite(cloned);
			translator.setConnection(connection);
			translator.setStatement(cloned);
			translator.setMode(1);
			translator.prepare();
			translator.setCacheConnection(settings.getCacheConnection(false));
			RowSource temp = translator.execute(getCommandOptions());

			// Output metadata is rebuilt by position: cached column i is paired with select column
			// i of the original statement (join-resolved, * expanded), so that statement needs at
			// least as many columns as the cached result. A cached name found in metaDataCache
			// keeps the original table and reference names; otherwise the cached column's metadata
			// is used with no table. The output name is the alias when present, else the column
			// name.
			ColumnMeta[] dcm = temp.getColumns();
			ColumnMeta[] cm = new ColumnMeta[dcm.length];
			SqlStatement newStatement = statement;
			if (statement.getTableSource() != null && statement.getTableSource().hasJoins()) {
				newStatement = JoinResolver.resolve(
				                   statement,
				                   this);
			}
			// * is expanded to the table's columns, the order the cached table keeps them in
			NodeList outputColumns = ColumnExpander.expandAsterisk(newStatement, null).getQuery().getColumns();
			for (int i = 0; i < dcm.length; ++i) {
				SelectColumn column = (SelectColumn) outputColumns.get(i);
				ColumnMeta cachedColumn = dcm[i];
				ColumnMeta origcm = (ColumnMeta) metaDataCache.get(cachedColumn.getName());
				if (origcm == null) {
					String colName = column.hasAlias() ? column.getAlias() : column.getName();
					cm[i] = ColumnMetaImpl.create(i, null, null, column.getName(), colName, cachedColumn);
				} else {
					String colName = column.hasAlias() ? column.getAlias() : column.getName();
					String refName = column.getSource() == null ? origcm.getTableName() : column.getSource().getReferenceName();
					cm[i] = ColumnMetaImpl.create(i, origcm.getTableName(), refName, column.getName(), colName, origcm);
				}
			}
			return new RemappedRowSource(settings, temp, cm);
		}

		// Every case not answered above goes to the subclass.
		return executeQuery();
	}

	@Override
	public void bindRequest(SqlStatement request) throws Exception
	{
		super.bindRequest(request);
	}

	/**
	 * Caches the data of the given table.
	 */
	private void cacheTableData(TableRef table) throws Exception
	{
		CacheStatementBuilder builder = CacheStatementBuilder.create();
		TableRequest treq = new TableRequest(null);
		treq.setTable(table);
		builder.add(treq);
		CacheCommand ret = new CacheCommand(false);
		ret.setConnection(connection);
		ret.setStatement(SqlStatement.parse(builder.getText()));
		ret.setMode(1);
		ret.prepare();
		if (connection.getCachedTables(table.getCatalog(), table.getSchema(), table.getName()).length == 0 && ret.cacheTarget != null) {
			ret.cacheTarget.createNew = true;
		}
		ret.cacheTolerance = settings.getInt("CacheTolerance", 600);
		if (ret.cacheTarget != null && PlatformUtil.isNullOrEmpty(ret.cacheTarget.user)) {
			ret.cacheTarget.user = settings.getCredentials().getUser();
		}
		if (ret.cacheTarget != null && PlatformUtil.isNullOrEmpty(ret.cacheTarget.password)) {
			ret.cacheTarget.password = settings.getCredentials().getPassword();
		}
		ret.execute(new ResultCollector());
	}

	protected SqlStatement getResolvedStatement() throws Exception
	{
		return resolveStatement(null);
	}

	/**
	 * Resolves the command's references, then returns the original statement, or the join-resolved
	 * one when its table source has joins.
	 */
	protected SqlStatement resolveStatement(String overrideName) throws Exception
	{
		resolveReferences();

		SqlStatement resolved = statement;
		if (statement.getTableSource() != null && statement.getTableSource().hasJoins()) {
			resolved = JoinResolver.resolve(
			          statement,
			          this);
		}
		return resolved;
	}

	protected abstract RowSource executeQuery() throws Exception;

	/**
	 * Parses the first argument of an ExecSp table function into procedureCall and fails when
	 * there are no arguments. If the table is not ExecSp, procedureCall keeps its earlier value
	 * and is still passed to ExecSpHelper.execute.
	 */
	private RowSource buildExecSpResult() throws Exception
	{
		if (statement.getTableSource() != null) {
			TableRef tr = statement.getTableSource().getTable();

			if (tr != null && tr.isTableFunction() &&
			        PlatformUtil.equalsIgnoreCase("ExecSp", tr.getName())) {
				NodeList arguments = tr.getFunction().getArguments();
				if (arguments == null || arguments.size() <= 0) {
					throw SqlErrors.create(ErrorCategory.STMT, "There are no parameters specified in the ExecSP TableValueFunction.");
				}
				procedureCall = ExecSpHelper.parseCall((Expression) arguments.get(0));
			}
		}
		return ExecSpHelper.execute(connection, statement, procedureCall);
	}

	/**
	 * Follows derived tables down to the innermost source and is true only when that table is a
	 * table function, so a derived table wrapping a function call gives true.
	 */
	private static boolean isTableValuedFunction(TableSource jt)
	{
		if (jt != null) {
			TableRef tr = jt.getTable();
			if (tr != null) {
				if (tr.isDerived()) {
					return isTableValuedFunction(tr.getDerivedSource());
				} else if (tr.isTableFunction()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Unlike isTableValuedFunction, looks only at the top-level table and does not descend into
	 * derived tables.
	 */
	private static boolean hasTableValueFunction(SqlStatement rw)
	{
		if (rw.getTableSource() != null) {
			TableRef tr = rw.getTableSource().getTable();
			if (tr != null && tr.isTableFunction()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Records whether the visited statement references a table in the given schema.
	 */
	class TableNameMatcher extends StatementVisitor
	{
		private boolean found;
		private String schemaName;

		public TableNameMatcher(String schemaName)
		{
			this.schemaName = schemaName;
			found = false;
		}

		public boolean isFound()
		{
			return found;
		}

		@Override
		protected TableRef visitTableRef(TableRef tr) throws Exception
		{
			// The match ignores case, and visiting continues after a match, so found stays true
			// once set.
			if (PlatformUtil.equalsIgnoreCase(tr.getSchema(), schemaName)) {
				found = true;
			}
			return super.visitTableRef(tr);
		}
	}
}
