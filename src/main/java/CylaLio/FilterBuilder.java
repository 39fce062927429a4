/*
 * Turns a parsed filter expression and column metadata into a URL-style path and query string, and
 * collects each expression it cannot express as an error grouped by clause. validateFilter
 * (reached through buildWhere) or buildQueryWith walks the expression, checks each comparison
 * against per-column properties from the ColumnMetadataSource, and appends FilterItem entries to
 * the shared pendingFilters list; buildFilterClause then renders that list. setMetadata must be
 * called before any building method, and setContext before validation when the login check is on.
 * The instance keeps state across calls: usedColumns, whereSet, the recorded key and mirror values
 * and the error map, and nothing here clears them.
 */
package CylaLio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class FilterBuilder
{
	/**
	 * Rejected expressions or values, grouped by the clause they came from; filled lazily by
	 * addError.
	 */
	protected HashMap<QueryClause, List<Object>> messagesByKind = new HashMap<QueryClause, List<Object>>();

	/**
	 * Column name as written in the comparison mapped to its literal value, for columns marked
	 * other:mirror, recorded only while mirrorCheck is on.
	 */
	private Hashtable<String, String> mirrorValues = new Hashtable<String, String>();
	/**
	 * Lowercased key column name mapped to its literal value, recorded only while keyCheck is on
	 * and the column is not a mirror column.
	 */
	private Hashtable<String, String> keyValues = new Hashtable<String, String>();
	private boolean mirrorCheck;
	private boolean keyCheck;
	/**
	 * Filters gathered so far; buildFilterClause and buildQueryWith render them into the path and
	 * query string.
	 */
	protected ArrayList<PendingFilter> pendingFilters = new ArrayList<PendingFilter>();
	protected ColumnMetadataSource columnMetaSource = null;
	private boolean loginCheck = false;
	/**
	 * Becomes true only when filterByClause builds a path successfully; buildFilterClause then
	 * keeps that path instead of rebuilding it.
	 */
	private boolean whereSet = false;
	private AbstractCommand cmd;
	/**
	 * First literal value seen for each key column, by lowercased name; later comparisons on the
	 * same key never replace it.
	 */
	private Hashtable<String, String> firstKeyValues = new Hashtable<String, String>();
	/**
	 * Comparisons rejected by the login check, so isIgnored can tell them apart from other errors.
	 */
	private Hashtable<Comparison, String> ignoredColumns = new Hashtable<Comparison, String>();
	/**
	 * Lowercased names of columns already used by a validated comparison; a second comparison on
	 * the same column is rejected.
	 */
	private HashSet<String> usedColumns = new HashSet<String>();

	public boolean isComplete() throws ConcurException
	{
		return this.whereSet;
	}
	public void setLoginCheck(boolean enabled)
	{
		this.loginCheck = enabled;
	}
	public void setContext(AbstractCommand command)
	{
		this.cmd = command;
	}
	public void setMetadata(ColumnMetadataSource svc)
	{
		this.columnMetaSource = svc;
	}

	public ArrayList<ColumnBinding> prepareRecords(RecordList<Record> rlist, Operation op) throws ConcurException
	{
		return prepareRecordsChecked(rlist, false, op);
	}

	/**
	 * Binds each record's literal to its column and fails if an INSERT or UPDATE leaves out a
	 * column marked as required for it.
	 */
	public ArrayList<ColumnBinding> prepareRecordsChecked(RecordList<Record> rlist, boolean allowPath, Operation op) throws ConcurException
	{
		// Starts with every required column; each record removes its own, so whatever remains at
		// the end was never supplied.
		Hashtable requiredcolumns = requiredColumns(op);
		ArrayList<ColumnBinding> bindings = new ArrayList<ColumnBinding>();
		for (Record record : rlist)
		{
			ColumnBinding cp = new ColumnBinding();
			cp.column = this.columnMetaSource.getColumn(record.getColumnName());
			// Formatting runs before binding so the binding carries the normalised date or the
			// list spelling of the value.
			applyFormat(record.getValue(), cp.column);
			cp = QueryUtils.bindLiteral((LiteralElement)record.getValue(), cp);
			boolean isParam = PlatformUtil.toBoolean(cp.column.getProperty("other:isPathParameter"), false);
			// The condition holds only for a path-parameter column whose metadata value is null
			// while paths are not allowed; such a record becomes a pending path filter, every
			// other record is bound directly.
			if ((isParam && !allowPath) && (!isParam || cp.column.getValue() == null))
			{
				pendingFilters.add(new PendingFilter(record.getColumnName(), cp.value));
			}
			else
			{
				bindings.add(cp);
			}
			requiredcolumns.remove(cp.column.getName().toLowerCase());
		}
		if (!requiredcolumns.isEmpty())
		{
			String temp = formatColumnList(requiredcolumns);
			// The substring strips the brackets from the formatted list, e.g. "[a, b]" becomes "a,
			// b" for the message.
			throw QueryErrors.build("The columns '{0}' are required to perform the '{1}' operation!", temp.substring(1, temp.length() - 1), new Object[] {temp, QueryUtils.operationName(op)});
		}
		return bindings;
	}

	/**
	 * Renders the table's keys as "[k1, k2]"; an empty table gives "[]". Key order follows
	 * PlatformUtil.keysOf.
	 */
	public static String formatColumnList(Hashtable ht)
	{
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		String[] names = PlatformUtil.keysOf(ht);
		for (int x = 0; x < names.length; x++)
		{
			builder.append(names[x]);
			if (x + 1 < names.length) builder.append(", ");
		}
		builder.append("]");
		return builder.toString();
	}

	private Hashtable requiredColumns(Operation op)
	{
		Hashtable rqcol = new Hashtable();
		String propname = "";
		// Any operation other than INSERT or UPDATE has no required columns and gets an empty
		// table.
		if (op == Operation.INSERT) propname = "other:insertrequired";
		else if (op == Operation.UPDATE) propname = "other:updaterequired";
		else return rqcol;
		String keyname = "";
		for (ColumnMeta meta : this.columnMetaSource.getColumns())
		{
			if (PlatformUtil.parseBoolean(meta.getProperty(propname), false))
			{
				keyname = meta.getName().toLowerCase();
				rqcol.put(keyname, "");
			}
		}
		return rqcol;
	}

	/**
	 * Validation must run first: it fills pendingFilters and the error map that buildFilterClause
	 * renders.
	 */
	public String buildWhere(Expression where, String[] orderby, String skipArg) throws ConcurException
	{
		validateFilter(where);
		return buildFilterClause(orderby, skipArg);
	}

	public String buildFilterClause(String[] orderby, String skipArg) throws ConcurException
	{
		String filters = filterByClause(skipArg);
		// With no skip argument, or when building with it failed, the path is built from
		// pendingFilters and the order-by columns instead.
		if (!this.whereSet)
		{
			filters = QueryUtils.buildPath(this.pendingFilters, orderby, true, true, true);
		}
		// The third argument is true only when the built path contains no '?' yet; else the query
		// string is joined to the path's own with '&'.
		String query = ConcurHelper.buildQueryString(this.pendingFilters, true, filters.indexOf('?') == -1, true);
		// For example, a path "items?skip=5" and query "a=1" give "items?skip=5&a=1"; an empty
		// query adds nothing.
		return filters + (query.isEmpty() || filters.indexOf('?') == -1 ? "" : "&") + query;
	}

	/**
	 * Returns "" for a null or empty skip argument, and also when building throws, in which case
	 * whereSet and pendingFilters stay as they were.
	 */
	private String filterByClause(String skipArg)
	{
		boolean filterbyAll = PlatformUtil.isNullOrEmpty(skipArg);
		if (filterbyAll) return "";
		try
		{
			// buildPath works on a copy; the field is replaced only after the call returns without
			// throwing.
			ArrayList<PendingFilter> pdFiltersClone = (ArrayList<PendingFilter>)this.pendingFilters.clone();
			String filters = QueryUtils.buildPath(pdFiltersClone, new String[] {skipArg}, true, true, false);
			this.whereSet = true;
			this.pendingFilters = pdFiltersClone;
			return filters;
		}
		catch (Exception err) { }
		return "";
	}

	/**
	 * Removes each pending filter that reports itself invalid and records its source comparison as
	 * a Where error; returns true if any was removed.
	 */
	public boolean dropInvalidFilters()
	{
		boolean dropped = false;
		for (int x = 0; x < this.pendingFilters.size(); x++)
		{
			if (((FilterItem)this.pendingFilters.get(x)).isValid())
			{
				continue;
			}
			this.addError(QueryClause.Where, ((FilterItem)this.pendingFilters.get(x)).getSource());
			this.pendingFilters.remove(x);
			// the following filter has moved into this slot
			x--;
			dropped = true;
		}
		return dropped;
	}

	public String buildQuery(Expression expr, String skip) throws ConcurException
	{
		return buildQueryWith(expr, new ArrayList<ColumnBinding>(), skip, false);
	}

	/**
	 * Splits the comparisons found in expr by column kind: path columns become bindings in
	 * pathcolumns when allowsPaths is set, other path columns go to pendingFilters, and non-path
	 * columns marked other:iscudfilter go to a separate list rendered as a query string after the
	 * path.
	 */
	public String buildQueryWith(Expression expr, ArrayList<ColumnBinding> pathcolumns, String skip, boolean allowsPaths) throws ConcurException
	{
		Hashtable<String, Comparison> conditions = new Hashtable<String, Comparison>();
		// Only comparisons are collected, keyed by lowercased column name, so a later comparison
		// on the same column replaces an earlier one; comparisons naming no metadata column are
		// never used.
		this.collectFilters(conditions, expr);
		ArrayList<PendingFilter> filter = new ArrayList<PendingFilter>();
		Iterator<ColumnMeta> mdata = this.columnMetaSource.getColumns().iterator();
		while (mdata.hasNext())
		{
			ColumnMeta cnfo = mdata.next();
			// Covers columns that are neither path nor CUD path parameters; they are used only
			// when marked other:iscudfilter.
			if (!PlatformUtil.toBoolean(cnfo.getProperty("other:isPathParameter"), false) && !PlatformUtil.toBoolean(cnfo.getProperty("other:isCUDPathParameter"), false))
			{
				if (PlatformUtil.toBoolean(cnfo.getProperty("other:iscudfilter"), false) && conditions.containsKey(cnfo.getName().toLowerCase()))
				{
					addFilter(conditions.get(cnfo.getName().toLowerCase()), cnfo, filter);
				}
			}
			else if (allowsPaths && conditions.containsKey(cnfo.getName().toLowerCase()))
			{
				// Path column with paths allowed: a literal or function on the right is bound; any
				// other right side is dropped.
				ColumnBinding binding = new ColumnBinding();
				Comparison comparison = conditions.get(cnfo.getName().toLowerCase());
				if (comparison.getRight() instanceof LiteralElement)
				{
					QueryUtils.bindLiteral((LiteralElement)comparison.getRight(), binding);
					binding.column = cnfo;
				}
				else if (comparison.getRight() instanceof FunctionValue)
				{
					QueryUtils.bindFunction((FunctionValue)comparison.getRight(), binding);
					binding.column = cnfo;
				}
				else
				{
					binding = null;
				}
				if (binding != null) pathcolumns.add(binding);
			}
			else if (conditions.containsKey(cnfo.getName().toLowerCase()))
			{
				// Path column when paths are not allowed: kept as an ordinary pending filter.
				addFilter(conditions.get(cnfo.getName().toLowerCase()), cnfo, this.pendingFilters);
			}
		}
		String filters = QueryUtils.buildPath(this.pendingFilters, new String[] {skip}, true, true, true);
		if (filter.size() > 0)
		{
			filters = filters + ConcurHelper.buildQueryString(filter, true, true, true);
		}
		return filters;
	}

	/**
	 * Descends into both operands of every logical condition, whatever its operator, and ignores
	 * nodes that are neither logical nor comparisons.
	 */
	private void collectFilters(Hashtable<String, Comparison> conditions, Expression expr)
	{
		if (expr instanceof LogicalCondition)
		{
			LogicalCondition condition = (LogicalCondition)expr;
			collectFilters(conditions, condition.getLeftOperand());
			collectFilters(conditions, condition.getRightOperand());
		}
		else if (expr instanceof Comparison)
		{
			Comparison comparison = (Comparison)expr;
			conditions.put(comparison.getColumnName().toLowerCase(), comparison);
		}
	}

	/**
	 * Returns true only when every comparison under an And tree passes all checks; each failure is
	 * recorded in the error map as it is found.
	 */
	public boolean validateFilter(Expression searchExpr) throws ConcurException
	{
		if (searchExpr instanceof LogicalCondition || searchExpr instanceof BooleanExpressionWrapper)
		{
			if (searchExpr instanceof LogicalCondition && ((LogicalCondition)searchExpr).getLogicalOperator() == LogicalOperator.And)
			{
				LogicalCondition condition = (LogicalCondition)searchExpr;
				// Both sides are validated, without short-circuiting, so errors are recorded for
				// the right side even when the left fails.
				boolean leftValid = this.validateFilter(condition.getLeftOperand());
				boolean rightValid = this.validateFilter(condition.getRightOperand());
				return leftValid && rightValid;
			}
			// Any operator other than And, and NOT, rejects the whole subtree. Wrappers and nested
			// conditions are opened, and each leaf is recorded as an error without being
			// validated.
			Stack<Expression> stackToCover = new Stack<Expression>();
			stackToCover.push(searchExpr);
			while (stackToCover.size() > 0)
			{
				Expression curExpr = stackToCover.pop();
				if (curExpr instanceof LogicalCondition)
				{
					stackToCover.push(((LogicalCondition)curExpr).getLeftOperand());
					stackToCover.push(((LogicalCondition)curExpr).getRightOperand());
				}
				else if (curExpr instanceof BooleanExpressionWrapper)
				{
					stackToCover.push(((BooleanExpressionWrapper)curExpr).getExpression());
				}
				else
				{
					this.addError(QueryClause.Where, curExpr);
				}
			}
			return false;
		}
		if (searchExpr instanceof ErrorCondition)
		{
			if (((ErrorCondition)searchExpr).getLeft() instanceof ColumnRef)
			{
				this.addError(QueryClause.Where, searchExpr);
			}
			else
			{
				// When the left side is not a column reference, the right-hand value is recorded
				// as the error.
				this.addError(QueryClause.Where, ((Comparison)searchExpr).getRight());
			}
			return false;
		}
		if (!(searchExpr instanceof Comparison))
		{
			this.addError(QueryClause.Where, searchExpr);
			return false;
		}
		Comparison comparison = (Comparison)searchExpr;
		if (!(comparison.getLeft() instanceof ColumnRef))
		{
			this.addError(QueryClause.Where, searchExpr);
			return false;
		}
		ColumnRef columnRef = (ColumnRef)comparison.getLeft();
		// Checks run in this order: login rule, known column, supported operator, filterable
		// column, first use of the column, then the value; the first failure stops the chain.
		if (!this.checkAllowed(comparison))
		{
			return false;
		}
		ColumnMeta column = this.columnMetaSource.getColumn(columnRef.getName());
		if (column == null || !this.supportsOperator(comparison.getOperator(), column) || !this.isFilterable(column))
		{
			this.addError(QueryClause.Where, comparison);
			return false;
		}
		// claimColumn runs first, so the column is marked as used even if its value then fails.
		return this.claimColumn(comparison, column) && this.applyValueFilter(comparison, column);
	}

	private boolean claimColumn(Comparison comparison, ColumnMeta column)
	{
		if (this.usedColumns.contains(column.getName().toLowerCase()))
		{
			this.addError(QueryClause.Where, comparison);
			return false;
		}
		this.usedColumns.add(column.getName().toLowerCase());
		return true;
	}

	private void recordKeyValue(Comparison comparison, ColumnMeta column)
	{
		ColumnRef columnRef = (ColumnRef)comparison.getLeft();
		// Records only literal values, and only the first one per key column.
		if (this.isKey(column) && !this.firstKeyValues.containsKey(columnRef.getName().toLowerCase()) && comparison.getRight() instanceof LiteralElement)
		{
			this.firstKeyValues.put(columnRef.getName().toLowerCase(), comparison.getRight().getValue().asString(""));
		}
	}

	/**
	 * Adds a pending filter only for a non-empty literal; any other right side is recorded as an
	 * error and yields false.
	 */
	private boolean applyValueFilter(Comparison comparison, ColumnMeta column) throws ConcurException
	{
		if (comparison.getRight() instanceof LiteralElement)
		{
			String sConstant = comparison.getRight().getValue().asString((String)null);
			// Key and path-parameter columns treat a null or empty literal as fatal and throw,
			// while other columns only record an error.
			boolean markAsError = column.isKey() || PlatformUtil.parseBoolean(column.getProperty("other:isPathParameter"), false);
			if (markAsError && PlatformUtil.isNullOrEmpty(sConstant))
			{
				throw QueryErrors.create(0x6_0004, ErrorCategory.SQL, "The column: '{0}' cannot be set to null or empty", column.getName());
			}
			if (!PlatformUtil.isNullOrEmpty(sConstant))
			{
				this.addFilter(comparison, column, this.pendingFilters);
				return true;
			}
			this.addError(QueryClause.Where, comparison);
		}
		else if (comparison.getRight() instanceof Literal)
		{
			// A literal that is not a LiteralElement is reported by its value rather than by the
			// whole comparison.
			this.addError(QueryClause.Where, comparison.getRight());
		}
		else
		{
			this.addError(QueryClause.Where, comparison);
		}
		return false;
	}

	/**
	 * A null column adds nothing.
	 */
	private void addFilter(Comparison comparison, ColumnMeta column, ArrayList<PendingFilter> filterList) throws ConcurException
	{
		if (column == null)
		{
			return;
		}
		// Formatting rewrites the literal in place, so the key and mirror values and the filter
		// below all carry the formatted text.
		applyFormat(comparison.getRight(), column);
		this.recordKeyValue(comparison, column);
		this.recordMirror(comparison, column);
		// The filter's internal name falls back to the column name when other:internalName is
		// empty.
		FilterItem filter = new FilterItem(this.filterNameFor(comparison, column), comparison.getRight().getValue().asString(""), PlatformUtil.defaultIfEmpty(column.getProperty("other:internalName"), column.getName()), this.operatorFor(comparison, column));
		filterList.add(filter.withSource(comparison));
	}

	private String operatorFor(Comparison comparison, ColumnMeta column)
	{
		Operator operator = comparison.getOperator();
		String operatorStr = "";
		// A complex filter always uses "=", since filterNameFor puts the direction into the name;
		// e.g. complex filter "created" with ">" becomes name "createdAfter" with operator "=".
		if (!PlatformUtil.isNullOrEmpty(column.getProperty("other:complexfilter")))
		{
			operatorStr = "=";
		}
		else if (operator == Operator.NOT_EQUAL) operatorStr = "=not:";
		else if (operator == Operator.BIGGER) operatorStr = "=gt:";
		else if (operator == Operator.BIGGER_EQUAL) operatorStr = "=gte:";
		else if (operator == Operator.SMALLER) operatorStr = "=lt:";
		else if (operator == Operator.SMALLER_EQUAL) operatorStr = "=lte:";
		else operatorStr = comparison.getOperatorText();
		return operatorStr;
	}

	private String filterNameFor(Comparison comparison, ColumnMeta column)
	{
		// An explicit other:filterName wins over other:complexfilter; with neither, the
		// comparison's column name is used.
		if (!PlatformUtil.isNullOrEmpty(column.getProperty("other:filterName")))
		{
			return column.getProperty("other:filterName");
		}
		if (!PlatformUtil.isNullOrEmpty(column.getProperty("other:complexfilter")))
		{
			String filterName = column.getProperty("other:complexfilter");
			if (PlatformUtil.equalsIgnoreCase(">", comparison.getOperatorText())) return filterName + "After";
			if (PlatformUtil.equalsIgnoreCase("<", comparison.getOperatorText())) return filterName + "Before";
			return filterName;
		}
		return comparison.getColumnName();
	}

	private void recordMirror(Comparison comparison, ColumnMeta column)
	{
		try
		{
			// Mirror recording wins over key recording for a column that is both; the mirror key
			// keeps the comparison's spelling, the key table lowercases it. Any exception is
			// swallowed, so a value that cannot be read is just not recorded.
			if (this.mirrorCheck && PlatformUtil.toBoolean(column.getProperty("other:mirror"), false))
			{
				String svalue = comparison.getRight().getValue().asString("");
				String key = comparison.getColumnName();
				this.mirrorValues.put(key, svalue);
			}
			else if (this.keyCheck && column.isKey())
			{
				this.keyValues.put(column.getName().toLowerCase(), comparison.getRight().getValue().asString(""));
			}
		}
		catch (Exception err)
		{
		}
	}

	/**
	 * Normalises a literal in place for its column: timestamps and dates are reformatted, and
	 * values for columns with an allowed-value list are checked. Non-literals and a null column
	 * are left untouched.
	 */
	public static void applyFormat(Expression expr, ColumnMeta column) throws ConcurException
	{
		if (column == null || !(expr instanceof LiteralElement)) return;
		LiteralElement val = (LiteralElement)expr;
		if (column.getDataType() == Types.TIMESTAMP)
		{
			String fstr = PlatformUtil.defaultIfEmpty(column.getProperty("other:dateTimeFormat"), "yyyy-MM-dd'T'HH:mm:ss");
			try
			{
				// A value that cannot be parsed is left as it was, since the exception is
				// swallowed.
				Tracer time = Tracer.parse(val.getValue().asString(""), false, true);
				String finalstr = time.format(fstr, false);
				val.setValue(new TypedValue(ValueType.DATETIME, finalstr));
			}
			catch (Exception err) { }
		}
		else if (column.getDataType() == Types.DATE)
		{
			String fstr = PlatformUtil.defaultIfEmpty(column.getProperty("other:dateFormat"), "yyyy-MM-dd");
			try
			{
				DateFormatter date = DateFormatter.parse(val.getValue().asString(""));
				String finalstr = date.format(fstr);
				// Dates are stored with the DATETIME value type, the same as timestamps.
				val.setValue(new TypedValue(ValueType.DATETIME, finalstr));
			}
			catch (Exception err) { }
		}
		else if (!PlatformUtil.isNullOrEmpty(column.getProperty("other:values")))
		{
			// Only reached for columns that are neither TIMESTAMP nor DATE.
			String valueStr = column.getProperty("other:values");
			String[] values = PlatformUtil.split(valueStr, ",");
			boolean foundInList = false;
			String valueString = val.getValue().asString("");
			for (String singleValue : values)
			{
				// Matching ignores case and the list's spelling replaces the input, e.g. list
				// "Open,Closed" turns "open" into "Open".
				if (PlatformUtil.equalsIgnoreCase(singleValue, valueString))
				{
					valueString = singleValue;
					foundInList = true;
					break;
				}
			}
			if (foundInList)
			{
				val.setValue(new TypedValue(QueryUtils.toValueType(val.getDataType()), valueString));
			}
			else
			{
				// A value missing from the list fails the whole call rather than being recorded as
				// an error.
				throw QueryErrors.create(0x6_0004, ErrorCategory.SQL, "The value '{0}' is not allowed for the column '{1}', the allowed values are '{2}'", valueString, column.getName(), valueStr);
			}
		}
	}

	/**
	 * A column counts as filterable if any one of these four properties allows it.
	 */
	private boolean isFilterable(ColumnMeta column) throws ConcurException
	{
		return PlatformUtil.toBoolean(column.getProperty("other:isPathParameter"), false) || PlatformUtil.toBoolean(column.getProperty("other:filterable"), false) || !PlatformUtil.isNullOrEmpty(column.getProperty("other:filterName")) || !PlatformUtil.isNullOrEmpty(column.getProperty("other:complexfilter"));
	}

	/**
	 * Only when loginCheck is on: a comparison on a key path-parameter column is rejected when the
	 * command's LoginId criterion is "ALL", in any case. It needs cmd from setContext.
	 */
	private boolean checkAllowed(Comparison comparison) throws ConcurException
	{
		if (this.loginCheck)
		{
			if (comparison.getLeft() instanceof ColumnRef)
			{
				ColumnMeta metaIn = this.columnMetaSource.getColumn(comparison.getColumnName());
				if (metaIn != null && metaIn.isKey() && PlatformUtil.parseBoolean(metaIn.getProperty("other:isPathParameter"), false))
				{
					String loginId = QueryUtils.findValue(this.cmd.getCriteria(), "LoginId");
					if (loginId != null && PlatformUtil.equalsIgnoreCase(loginId, "ALL"))
					{
						this.addError(QueryClause.Where, comparison);
						this.ignoredColumns.put(comparison, "");
						return false;
					}
				}
			}
		}
		return true;
	}

	protected void addError(QueryClause type, Object obj)
	{
		List<Object> items = this.messagesByKind.get(type);
		// Creates the list for a clause on its first error.
		if (items == null) this.messagesByKind.put(type, items = new ArrayList<Object>());
		items.add(obj);
	}

	/**
	 * True only for comparisons rejected by checkAllowed; matching relies on Comparison's equals
	 * and hashCode.
	 */
	public boolean isIgnored(Object expr)
	{
		if (expr instanceof Comparison)
		{
			Comparison comparison = (Comparison)expr;
			return this.ignoredColumns.containsKey(comparison);
		}
		return false;
	}

	public HashMap<QueryClause, List<Object>> getMessagesByKind()
	{
		return this.messagesByKind;
	}

	private boolean isKey(ColumnMeta column)
	{
		if (column.isKey()) return true;
		return false;
	}

	private boolean supportsOperator(Operator operator, ColumnMeta column)
	{
		if (column == null) { return operator == Operator.EQUAL; }
		// A column with no other:supportedoperators property supports only "=".
		String supportedOperators = PlatformUtil.defaultIfEmpty(column.getProperty("other:supportedoperators"), "=");
		return QueryUtils.isOperatorSupported(supportedOperators, operator);
	}

	public void setMirrorEnabled(boolean enabled)
	{
		this.mirrorCheck = enabled;
	}

	public void setKeyEnabled(boolean enabled)
	{
		this.keyCheck = enabled;
	}

	/**
	 * Returns the live table, not a copy, as does getKeyValues.
	 */
	public Hashtable<String, String> getMirrorValues()
	{
		return this.mirrorValues;
	}

	public Hashtable<String, String> getKeyValues()
	{
		return this.keyValues;
	}
}
