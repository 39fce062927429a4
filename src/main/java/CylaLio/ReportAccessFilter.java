/*
 * Decides which parts of a select query the service can handle and which must be handled locally.
 * execute clears pendingError, runs the base filter and throws any error recorded during row
 * checks. filterQuery marks joins and returns partial support when there are any. Otherwise it
 * loads the table's resource path, metadata and braced path keys, builds a fresh AccessChecker,
 * runs the base filtering and marks the nodes the checker handled. The overridden hooks read state
 * that filterQuery sets, so it must run first in each pass.
 */
package CylaLio;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class ReportAccessFilter extends QueryFilter
{
  /**
   * checkRow can only return a boolean, so a checker failure is kept here and thrown by execute
   * afterwards.
   */
  private ConcurException pendingError = null;
  private SelectQuery query;
  private TableRef table = null;
  private ResourceInfo pathInfo;
  private TableMetadata metadata;
  private AccessChecker accessChecker;
  /**
   * True when the path or metadata lookup failed. The hooks then return false or null, or do
   * nothing.
   */
  private boolean disabled = false;
  
  /**
   * Tables here never get the path-parameter score in checkPathParameter.
   */
  private static final String[] FISCAL_PERIOD_TABLES = { "FiscalPeriod" };
  
  /**
   * Keys parsed from braces in the resource path. checkFieldAccess looks them up by lowercased
   * field name.
   */
  private Hashtable<String, String> pathKeys;
  
  /**
   * Every call rewrites the per-query fields, and the method is synchronized, so concurrent calls
   * on one filter run one at a time.
   */
  @Override
  public synchronized QueryPlan execute(QueryRequest request)
    throws Exception
  {
    pendingError = null;
    QueryPlan res = super.execute(request);
    if (pendingError != null)
      throw pendingError;
    return res;
  }
  
  @Override
  protected QueryPlan filterQuery(SelectQuery query)
  {
    this.query = query;
    disabled = false;
    table = query.getTable();
    NodeList joins = query.getJoins();
    if ((joins != null) && (joins.size() > 0))
    {
      for (int i = 0; i < joins.size(); i++) {
        markNode((JoinClause)joins.get(i), NodeState.Join);
      }
      // A query with joins returns here without loading metadata or running the checker.
      setSupport(SupportLevel.Partial);
      return new FilterPlan(SupportLevel.Partial);
    }
    try
    {
      pathInfo = new ResourceInfo(MetadataCache.getResourcePath(connection, table.getName(), true));
      metadata = MetadataCache.getTableMetadata(connection, table.getName());
      
      pathKeys = ConcurHelper.parseBracedKeys(pathInfo.path);
    }
    catch (Exception e) {
      // A lookup failure does not abort; it only sets disabled, and the checker is still created
      // below.
      disabled = true;
    }
    initAccessChecker();
    QueryPlan plan = super.filterQuery(query);
    applyAccessRules();
    return plan;
  }
  
  @Override
  protected boolean checkRow(Expression expr, TableNode tableRef)
  {
    // Delegates to the checker; an exception is recorded for execute and the row is not accepted.
    if (disabled) {
      return false;
    }
    try {
      return accessChecker.accepts(expr);
    } catch (Exception e) {
      pendingError = new ConcurException("500", PlatformUtil.errorMessage(e));
    }return false;
  }
  
  @Override
  protected boolean isRowAllowed(Expression expr)
  {
    // Only ReportsV4 and Users (case-insensitive) qualify, and then only when paging is enabled
    // and the paging mode is not client paging.
    if ((disabled) || (!PlatformUtil.containsValue(new String[] { "ReportsV4", "Users" }, pathInfo.name, true))) {
      return false;
    }
    return (pathInfo.getPagingInfo().isEnabled()) && (pathInfo.pagingMode != PagingMode.CLIENT_PAGING);
  }
  
  @Override
  protected void completeQuery(SelectQuery query)
  {
    if (disabled) {
      return;
    }
    try {
      // Partial support results when the checker matched but only partly, and also on any failure.
      accessChecker.apply(pathInfo.path, pathInfo.parameters);
      if ((accessChecker.hasMatches()) && (accessChecker.isPartial())) {
        setSupport(SupportLevel.Partial);
      }
    }
    catch (Exception e) {
      setSupport(SupportLevel.Partial);
    }
  }
  
  @Override
  protected Object checkFieldAccess(ComparisonExpression comparison, TableRef tableRef, String fieldName) throws ConcurException
  {
    // Fixed table and field pairs get an Ultimate score of 1. For trip, reportdetails, reports,
    // and company-level ReceiptImages loginid, a comparison the checker handles returns null
    // instead. For example, reports.id compared in a way the checker handles gives null; otherwise
    // it gets Ultimate 1.
    String tblName = tableRef.getName();
    boolean isClLvlAuth = ConcurHelper.isCompanyLevelAuth((ConnectionSettings)connection);
    if ((PlatformUtil.equalsIgnoreCase(tblName, "reportcomments")) && (PlatformUtil.containsValue(new String[] { "reportid", "userid" }, fieldName, true)))
      return new FilterScore(FilterScore.Level.Ultimate, 1);
    if ((PlatformUtil.equalsIgnoreCase(tblName, "formfields")) && (PlatformUtil.containsValue(new String[] { "formid" }, fieldName, true)))
      return new FilterScore(FilterScore.Level.Ultimate, 1);
    if ((PlatformUtil.equalsIgnoreCase(tblName, "paymentrequestdigest")) && (PlatformUtil.containsValue(new String[] { "paymentrequestdigestid" }, fieldName, true)))
      return new FilterScore(FilterScore.Level.Ultimate, 1);
    if ((PlatformUtil.stringEquals("expenses", tblName, true)) && (PlatformUtil.containsValue(new String[] { "reportid" }, fieldName, true)))
      return new FilterScore(FilterScore.Level.Ultimate, 1);
    if ((PlatformUtil.stringEquals("expensedetails", tblName, true)) && (PlatformUtil.containsValue(new String[] { "expenseid", "reportid" }, fieldName, true)))
      return new FilterScore(FilterScore.Level.Ultimate, 1);
    if ((PlatformUtil.equalsIgnoreCase(tblName, "listitems")) && (PlatformUtil.containsValue(new String[] { "id", "listId" }, fieldName, true)))
      return new FilterScore(FilterScore.Level.Ultimate, 1);
    if ((PlatformUtil.equalsIgnoreCase(tblName, "users")) && (PlatformUtil.containsValue(new String[] { "id", "username" }, fieldName, true)))
      return new FilterScore(FilterScore.Level.Ultimate, 1);
    if ((PlatformUtil.stringEquals(tblName, "trip", true)) && (PlatformUtil.containsValue(new String[] { "tripid", "loginid" }, fieldName, true))) {
      if (accessChecker.handles(comparison)) {
        return null;
      }
      return new FilterScore(FilterScore.Level.Ultimate, 1);
    }
    if ((PlatformUtil.stringEquals(tblName, "reportdetails", true)) && (PlatformUtil.containsValue(new String[] { "reportid", "loginid" }, fieldName, true))) {
      if (accessChecker.handles(comparison)) {
        return null;
      }
      return new FilterScore(FilterScore.Level.Ultimate, 1);
    }
    
    if ((isClLvlAuth) && (PlatformUtil.equalsIgnoreCase(tblName, "ReceiptImages")) && (PlatformUtil.equalsIgnoreCase(fieldName, "loginid"))) {
      if (accessChecker.handles(comparison)) {
        return null;
      }
      return new FilterScore(FilterScore.Level.Ultimate, 1);
    }
    
    if ((PlatformUtil.equalsIgnoreCase(tblName, "locations")) && (PlatformUtil.equalsIgnoreCase(fieldName, "id")))
      return new FilterScore(FilterScore.Level.Ultimate, 1);
    if ((PlatformUtil.equalsIgnoreCase(tblName, "entries")) && (PlatformUtil.equalsIgnoreCase(fieldName, "reportid")))
      return new FilterScore(FilterScore.Level.Ultimate, 1);
    if ((PlatformUtil.equalsIgnoreCase(tblName, "LocalizedData")) && (PlatformUtil.equalsIgnoreCase(fieldName, "type"))) {
      return new FilterScore(FilterScore.Level.Ultimate, 1);
    }
    if ((PlatformUtil.equalsIgnoreCase(tblName, "paymentrequestdigests")) && (PlatformUtil.containsValue(new String[] { "approvalstatuscode", "PaymentStatusCode" }, fieldName, true))) {
      return new FilterScore(FilterScore.Level.Ultimate, 1);
    }
    if ((PlatformUtil.equalsIgnoreCase(tblName, "travelrequests")) && (PlatformUtil.equalsIgnoreCase("UserId", fieldName))) {
      return new FilterScore(FilterScore.Level.Ultimate, 1);
    }
    if ((PlatformUtil.equalsIgnoreCase(tblName, "reports")) && (PlatformUtil.containsValue(new String[] { "loginid", "id" }, fieldName, true))) {
      if (accessChecker.handles(comparison)) {
        return null;
      }
      return new FilterScore(FilterScore.Level.Ultimate, 1);
    }
    
    // With several criteria, a field that is not a path key gets no score. With one criterion, or
    // for a path key, checkPathParameter decides.
    if ((criteria.size() > 1) && (pathKeys == null || !pathKeys.containsKey(fieldName.toLowerCase())))
      return null;
    return checkPathParameter(comparison, tableRef, fieldName);
  }
  
  /**
   * Scores Ultimate 10 only for an IN comparison with a column on the left and a value list or
   * subquery on the right. The field must also be flagged other:isPathParameter in metadata, and
   * the table must lie outside FISCAL_PERIOD_TABLES. Any other case returns null.
   */
  private Object checkPathParameter(ComparisonExpression comparison, TableRef tableRef, String fieldName)
    throws ConcurException
  {
    if (disabled) {
      return null;
    }
    ColumnInfo field = metadata.getColumn(fieldName);
    if (field == null) {
      return null;
    }
    int i = 0;
    if ((!PlatformUtil.containsValue(FISCAL_PERIOD_TABLES, tableRef.getName(), true)) && (PlatformUtil.toBoolean(field.getProperty("other:isPathParameter"), false))) {
      i = 1;
    }
    if ((comparison.getOperator() == OperatorType.IN) && (i != 0) && (comparison.getLeft() instanceof ColumnExpression) && (
      ((comparison.getRight() instanceof ValueListExpression)) || ((comparison.getRight() instanceof SubqueryExpression)))) {
      return new FilterScore(FilterScore.Level.Ultimate, 10);
    }
    return null;
  }
  
  /**
   * Builds a new checker for each query from the current metadata, query and company-level
   * authentication flag.
   */
  private void initAccessChecker()
  {
    accessChecker = new AccessChecker();
    accessChecker.setMetadata(metadata);
    accessChecker.setQuery(query);
    accessChecker.setCompanyLevelAuth(ConcurHelper.isCompanyLevelAuth((ConnectionSettings)connection));
  }
  
  /**
   * Marks every node the checker recorded, grouped by node state.
   */
  private void applyAccessRules()
  {
    if (accessChecker == null) {
      return;
    }
    
    for (Enumeration keys = Collections.enumeration(accessChecker.getHandledNodes().keySet()); keys.hasMoreElements(); ) {
      NodeState state = (NodeState)keys.nextElement();
      Iterator lstKeys = ((List)accessChecker.getHandledNodes().get(state)).iterator();
      
      while (lstKeys.hasNext()) {
        Object key = lstKeys.next();
        // A key found in the base node map is treated as a comparison, and its right operand is
        // marked instead of the comparison itself.
        if ((getNodeMap() != null) && (getNodeMap().containsKey(key))) {
          markNode(((ComparisonExpression)key).getRight(), state);
        } else {
          markNode(key, state);
        }
      }
    }
  }
}
