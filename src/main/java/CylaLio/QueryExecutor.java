/*
 * Runs a query statement against a data accessor. initialize binds table column metadata to query
 * and data-changing statements. optimize rewrites the statement by expanding asterisks, folding a
 * constant WHERE and detecting zero-row results, and reports whether the data cache must be
 * closed. executeQuery prepares the request and reuses it while the SQL is unchanged and a
 * previous result exists. processResult hands the final row source to the context's result
 * observer.
 */
package CylaLio;

import java.util.Hashtable;
import java.util.Iterator;

public class QueryExecutor extends AbstractQueryCommand
{
    public QueryExecutor()
    {
        super();
    }
    
    @Override
    public void afterPrepare() throws Exception
    {
        // Statements without a query spec, or compound ones, take the base preparation unchanged;
        // a metadata-only run skips opening the accessor but still completes preparation.
        if( (statement.getQuerySpec() == null) || (statement.getCompound() != null) )
        {
            super.afterPrepare();
            return;
        }
        
        if (!properties.isMetadataOnly())
        {
            this.openAccessor();
        }

        this.completePrepare();
    }
    
    @Override
    protected void refreshAccessor() throws Exception
    {
        if (!properties.isMetadataOnly())
        {
            this.resetAccessor();
        }
    }
    
    @Override
    public void initialize() throws Exception
    {
        super.initialize();
        // Metadata is gathered only when the data location is not overridden and the statement is
        // a query, insert, update, delete, upsert or merge.
        boolean needDataMeta =
                !(this.dataLocation.isOverridden()) &&
                (this.statement.getQuerySpec() != null
                || this.statement.getInsert() != null
                || this.statement.getUpdate() != null
                || this.statement.getDelete() != null
                || this.statement.getUpsert() != null
                || this.statement.getMerge() != null);
        
        if (!needDataMeta)
        {
            return;
        }
        
        StatementRewriter rewriter = new StatementRewriter(context);
        rewriter.apply(this.statement);

        DataAccessor accessor = getAccessor();
        // Walks the chain of wrapped accessors through getInner; the column lookup runs only if
        // some layer is a ProcedureAccessor.
        while (accessor != null)
        {
            if (accessor instanceof ProcedureAccessor)
            {
                break;
            }
            
            accessor = accessor.getInner();
        }

        Hashtable dataMetaTable = new Hashtable();
        if (accessor != null)
        {
            try
            {
                // A fresh accessor with a null second argument does the column lookup, not the one
                // found in the chain.
                ProcedureAccessor spQuery = new ProcedureAccessor( context, null );
                ItemList tableRefs = QueryAnalyzer.getTableRefs( this.statement.getTable() );
                
                if( tableRefs != null )
                {
                    Iterator i = tableRefs.iterator();

                    while( i.hasNext() )
                    {
                        TableRef tref = (TableRef)i.next();

                        ColumnMeta[] columnMeta = spQuery.getColumns(tref.getCatalog(), tref.getSchema(), tref.getTable(), null);

                        if( columnMeta != null )
                        {
                            ColumnMetadataSource dataSource = new ColumnMetadataSource( columnMeta );
                            // Keyed by bare table name, so two refs with the same table name keep
                            // only the later one's columns.
                            dataMetaTable.put( tref.getTable(), dataSource );
                        }
                    }
                }
            }
            catch( Exception ex )
            {
            }
        }
                
        // Any exception in the lookup ends it with the entries gathered so far, so the binder may
        // receive a partial or empty table.
        new DataMetadataBinder(this.context, dataMetaTable).apply(this.statement);
    }
    
    @Override
    protected RowSource processResult(RowSource dataSource) throws Exception
    {
        dataSource = super.processResult(dataSource);
        // The observer sees the row source after the base class processing, the same one that is
        // returned.
        this.context.getResultObserver().onResult(this.resultMetadata, this.statement, dataSource);
        return dataSource;
    }
    
    @Override
    protected RowSource executeQuery() throws Exception
    {
        // A join's columns are qualified by their tables before it runs and its rows are shaped.
        if (this.statement.getTableSource() != null && this.statement.getTableSource().hasJoins())
        {
            this.applyStatement(this.getResolvedStatement());
        }
        int remaining = this.getMaxRows();
        DataAccessor accessor = this.getAccessor();
        
        // The prepared query is reused only when its SQL matches the current SQL exactly and a
        // previous result exists.
        if ( this.preparedQuery != null && this.lastResult != null && PlatformUtil.stringEquals(this.preparedQuery.getRequest().getStatement().getSql(), this.statement.getSql(), false ) )
        {
            return accessor.execute(this.preparedQuery, this.parameters, remaining);
        }

        // Otherwise a new request is built with the select columns and the table metadata under
        // the DataMetadata option, and the prepared query replaces the cached one for later calls.
        QueryRequest request = new QueryRequest(this.statement, getSelectColumns(), null, null );
        Hashtable args = new Hashtable();
        args.put( "DataMetadata", this.getDataMetadata() );
        request.setOptions( args );
        this.preparedQuery = this.prepareQuery(accessor, request);
        return accessor.execute(this.preparedQuery, this.parameters, remaining);
    }
    
    @Override
    public boolean optimize() throws Exception
    {
        boolean dataCacheNeedsClosing = false;
        // The table is captured before binding so that a later replacement of the statement's
        // table can be detected by identity.
        AbstractCommand table = this.statement.getTable();
        this.bindStatement(this.statement);

        // Asterisk expansion needs a non-empty, writable result column list, the
        // ExpandAsteriskColumn option on and no overridden data location; the statement is
        // replaced only if expansion changed it.
        boolean expandCols = (this.resultMetadata != null
                && !PlatformUtil.isNullOrEmpty(this.resultMetadata.getColumnList())
                && this.resultMetadata.isReadOnly() == false
                && this.context.getBooleanOption(ConnectionOption.ExpandAsteriskColumn, false)
                && !this.dataLocation.isOverridden());
        if (expandCols)
        {
            SqlStatement expandedStmt = ColumnExpander.expandAsterisk(this.statement, this);
            if (!expandedStmt.equals(this.statement))
            {
                dataCacheNeedsClosing = true;
                this.applyStatement(expandedStmt);
            }
        }

        // QueryEngineMode set to CaseSensitive, in any letter case, makes criteria evaluation
        // case-sensitive.
        boolean caseSensitive = PlatformUtil.equalsIgnoreCase("CaseSensitive", properties.getProperty("QueryEngineMode"));
        boolean canEval = this.canEvaluateCriteria(caseSensitive);
        if (canEval)
        {
            // canEvaluateCriteria has already ensured that the query spec and its WHERE are
            // present.
            EvalResult selectFilter = QueryAnalyzer.evaluate(this.statement.getQuerySpec().getWhere(), caseSensitive);
            if (selectFilter.getType() == ValueType.BOOLEAN)
            {
                // A WHERE that is constantly false sets result state 2; one that is constantly
                // true is dropped and the statement reapplied, which requires closing the data
                // cache.
                if (!selectFilter.toBoolean(true))
                {
                    this.resultState = 2;
                }
                else
                {
                    this.statement.getQuerySpec().setWhere(null);
                    this.applyStatement(this.statement);
                    dataCacheNeedsClosing = true;
                }
            }
        }

        // A row limit of exactly 0 gets the same result state as a constantly false filter.
        if (this.statement.getQuerySpec() != null && this.statement.getQuerySpec().getRowLimit() == 0)
        {
            this.resultState = 2;
        }
        
       // A statement whose table object differs from the one captured before binding needs a fresh
       // accessor.
       if (table != this.statement.getTable())
       {
           dataCacheNeedsClosing = true;              
           this.resetAccessor();
       }
       
       dataCacheNeedsClosing |= super.optimize();

        return dataCacheNeedsClosing;
    }
    
    @Override
    public boolean isExecutable()
    {
        // Returns false only for a query with no FROM or an empty table list, when the data
        // location is not overridden and the SupportNoTableQuery option is off.
        boolean supportNoTable = this.context.getBooleanOption(ConnectionOption.SupportNoTableQuery, false);
        if (!this.dataLocation.isOverridden() && !supportNoTable
                && this.statement.getQuerySpec() != null
                && (this.statement.getQuerySpec().getFrom() == null || QueryAnalyzer.isEmpty(this.statement.getQuerySpec().getFrom().getTables())))
        {
            // Query without a table that the connection does not support
            return false;
        }
        return true;
    }
    
    /**
     * Criteria are evaluated only when the AllowEvaluateCriteria option (default true) allows it,
     * a WHERE exists, the FROM is not a correlated subquery, and the analyzer reports the WHERE as
     * evaluable.
     */
    private boolean canEvaluateCriteria(boolean caseSensitive)
    {
        //if we're not allowed to evaluate the criteria then return false
        if (!this.context.getBooleanOption(ConnectionOption.AllowEvaluateCriteria, true))
        {
            return false;
        }

        QuerySpec querySpec = this.statement.getQuerySpec();
        if ((querySpec == null || querySpec.getWhere() == null))
        {
            return false;
        }

        if (querySpec.getFrom() != null
                && querySpec.getFrom().getSubquery() != null
                && querySpec.getFrom().getSubquery().isCorrelated())
            {
                return false;
            }

        if (QueryAnalyzer.canEvaluate(querySpec.getWhere(), caseSensitive))
        {
            return true;
        }
        return false;
    }
}
