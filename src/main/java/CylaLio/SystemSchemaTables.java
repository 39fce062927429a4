/*
 * Answers meta queries about the session's schema in one of two ways, chosen by the procedure-mode
 * setting. In procedure mode it resolves the query to a procedure call. Otherwise it copies the
 * session's tables, views, columns, primary keys, procedures, parameters and foreign keys into
 * seven local tables and runs the resolved SQL against them. prepare must run before execute,
 * because it validates the text and stores the resolved SQL in metaSql. Rows are inserted through
 * INSERT statements whose @pN placeholders follow the order of a ColumnDef array, and rows are
 * linked to each other through bracketed Id strings built by joinBracketed.
 */
package CylaLio;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SystemSchemaTables extends BaseStatement
{
   /**
    * Shared by every instance and created on the first renderTableName call; it is used only to
    * render table names for DROP statements.
    */
   private static SqlRenderer queryBuilder = null;
   private static String tablesName = "asys_tables";
   private static String tableColumnsName = "asys_tablecolumns";
   
   private static String constraintsName = "asys_constraints";
   private static String constraintColumnsName = "asys_constraintcolumns";
   private static String proceduresName = "asys_procedures";
   private static String procedureParametersName = "asys_procedureparameters";
   private static String foreignKeysName = "asys_foreignkeys";

   /**
    * Lists all seven local tables; the failure path of executeSchemaQuery drops each of them, so
    * the next run starts again from an empty store.
    */
   protected static String [] tableNames =
      new String []
         { tablesName, tableColumnsName, proceduresName, 
           procedureParametersName, constraintsName, constraintColumnsName, 
           foreignKeysName
         };

   private static ColumnDef [] constraintColumnsDef =
      new ColumnDef []
         {
            createColumnDef ( "Id", "VARCHAR", false, 200 ),
            createColumnDef ( "ConstraintId", "VARCHAR", false, 200 ),
            createColumnDef ( "ColumnId", "VARCHAR", false, 200 )
         };

   /**
    * One row per primary-key column and one per foreign-key column row; Id and ConstraintName get
    * the same value, and TableName holds a bracketed table id such as [C][S][T].
    */
   private static ColumnDef [] constraintsDef =
      new ColumnDef []
         {
            createColumnDef ( "Id", "VARCHAR", false, 200 ),
            createColumnDef ( "TableName", "VARCHAR", false, 200 ),
            createColumnDef ( "ConstraintName", "VARCHAR", false, 200),
            createColumnDef ( "ConstraintType", "VARCHAR", false, 40)
         };

   /**
    * ParentId is built by joinBracketed over catalog, schema and procedure name, the same way the
    * Id of an asys_procedures row is built.
    */
   private static ColumnDef [] procedureParametersDef =
      new ColumnDef []
         {
            createColumnDef ( "Id", "VARCHAR", false, 200 ),
            createColumnDef ( "ParentId", "VARCHAR", false, 200 ),
            createColumnDef ( "CatalogName", "VARCHAR", true, 200 ),  // the catalog is null here
            createColumnDef ( "SchemaName", "VARCHAR", false, 200 ),
            createColumnDef ( "ProcedureName", "VARCHAR", false, 200 ),
            createColumnDef ( "ParameterName", "VARCHAR", false, 200 ),
            createColumnDef ( "Ordinal", "INTEGER", false, 0 ),
            createColumnDef ( "Direction", "VARCHAR", false, 10 ),
            createColumnDef ( "DataType", "VARCHAR", false, 200),
            createColumnDef ( "Scale", "INTEGER", false, 0 )
         };

   private static ColumnDef [] proceduresDef =
      new ColumnDef[]
         {
            createColumnDef ( "Id", "VARCHAR", false, 200 ),
            createColumnDef ( "CatalogName", "VARCHAR", true, 200 ),  // the catalog is null here
            createColumnDef ( "SchemaName", "VARCHAR", false, 200 ),
            createColumnDef ( "ProcedureName", "VARCHAR", false, 200 ),
            createColumnDef ( "ProcedureType", "VARCHAR", false, 200)
         };

   /**
    * Id is the bracketed catalog, schema, table and column name, and ParentId is the same path
    * without the column, which equals the Id written to asys_tables for the owning table.
    */
   private static ColumnDef [] tableColumnsDef =
      new ColumnDef []
         { 
            createColumnDef ( "Id", "VARCHAR", false, 200 ),
            createColumnDef ( "ParentId", "VARCHAR", false, 200 ),
            createColumnDef ( "CatalogName", "VARCHAR", true, 200 ),  // the catalog is null here
            createColumnDef ( "SchemaName", "VARCHAR", false, 200 ),
            createColumnDef ( "ColumnName", "VARCHAR", false, 200 ),
            createColumnDef ( "Ordinal", "INTEGER", false, 0 ),
            createColumnDef ( "IsNullable", "INTEGER", false, 0),
            createColumnDef ( "DataType", "VARCHAR", false, 200),
            createColumnDef ( "IsDbGenerated", "INTEGER", false, 0),
            createColumnDef ( "IsOwnedByDB", "INTEGER", false, 0 ),
            createColumnDef ( "Scale", "INTEGER", false, 0)
          };

   /**
    * Filled for tables and views alike, with TableType taken from the session's listing.
    */
   private static ColumnDef [] tablesDef =
      new ColumnDef []
         {
            createColumnDef ( "Id", "VARCHAR", false, 200 ),
            createColumnDef ( "TableName", "VARCHAR", false, 200 ),
            createColumnDef ( "TableType", "VARCHAR", false, 200),
            createColumnDef ( "CatalogName", "VARCHAR", true, 200 ),  // the catalog is null here
            createColumnDef ( "SchemaName", "VARCHAR", false, 200 )
         };

   /**
    * Rows of asys_foreignkeys; a foreign key spanning several columns gives several rows that
    * share Id and ConstraintId and differ only by Ordinal.
    */
   private static ColumnDef [] foreignKeyColumnsDef =
      new ColumnDef[]
         {
            createColumnDef ( "Id", "VARCHAR", false, 200 ),
            createColumnDef ( "ToColumnId", "VARCHAR", false, 200 ),
            createColumnDef ( "FromColumnId", "VARCHAR", false, 200 ),
            createColumnDef ( "ConstraintId", "VARCHAR", false, 200 ),
            createColumnDef ( "Ordinal", "INTEGER", false, 0 )
         };

   /**
    * Created on the first prepare of this instance and kept for later ones, so a later change of
    * procedure mode does not swap the resolver.
    */
   private StringResolver metaQuery = null;

   private String metaSql = null; // meta query translated to SQL

   @Override
   public void prepare() throws Exception
   {
      super.prepare();

      String query = context.getStatement().getText();

      // Text that SqlText cannot parse is rejected with a STMT error before any resolving is
      // attempted.
      if ( SqlText.parse ( query ).getParsedStatement() == null )
      {
         throw ErrorBuilder.create
            ( ErrorCategory.STMT,
              "The '{0}' is invalid meta query.", new Object [] { context.getStatement().getText() } );
      }

      if ( metaQuery == null )
      {
         if ( session.getSettings().isProcedureMode() )
         {
            metaQuery = new ProcedureMetaQueryResolver ( session );
         }
         else
         {
            metaQuery = new TableMetaQueryResolver ( session );
         }
      }

      // metaSql is what execute later runs, so execute depends on prepare having been called
      // first.
      metaSql = metaQuery.resolve ( query );
   }
   
   @Override
   public QueryResult execute() throws Exception
   {
      // The procedure-mode setting is read again here, so execute takes the same branch as prepare
      // only while that setting is unchanged.
      if ( session.getSettings().isProcedureMode() )
      {
         return executeProcedureQuery();
      }

      return executeSchemaQuery();
   }
   
   /**
    * Fills the local store if needed, then runs metaSql as a read-only SELECT on the local
    * connection and returns that result.
    */
   private QueryResult executeSchemaQuery() throws Exception
   {
	  LocalConnection conn = session.getContext().getLocalStore().openConnection();
      
      try
      {
         // Must come before the SELECT so the query sees filled tables.
         populateSystemTables( conn );
         if ( conn != null )
         {
            StatementRequest request = new StatementRequest( new SqlText( metaSql, null, StatementType.SELECT ), 1, null );
            preparedQuery = conn.prepareStatement(request);
            preparedQuery.setReadOnly( true );
            // The single SELECT is prepared with the statement's own parameters and returned
            // directly.
            return conn.execute (preparedQuery, queryParameters, 0);
         }
      }
      catch ( Exception ex )
      {
         // Any failure, whether in filling or in the query, drops all seven tables one at a time.
         // Each drop error is ignored so that one missing table does not stop the rest, and
         // systemTablesExist then reports false, so the next call rebuilds everything. Afterwards
         // the connection is closed and the first error is rethrown.
         for ( int i = 0; i < SystemSchemaTables.tableNames.length; i++ )
         {
            PreparedQuery substmt = null;
            QueryResult rs = null;
            try
            {
               String dropQuery = "DROP TABLE " + renderTableName ( tableRef ( SystemSchemaTables.tableNames [i] ) );
               substmt = conn.prepareStatement ( new StatementRequest( new SqlText(dropQuery, null, StatementType.DROP), 1 ) );
               rs = conn.execute(substmt, null, 0);
            }
            catch ( Exception exs )
            {
               //Ignore
            }
            finally 
            {
               if (rs != null) 
               {
            	   rs.close();
               }
               if (substmt != null) 
               {
            	   substmt.close();
               }
            }
         }
         conn.close();
         throw ex;
      }

      // Reached only when the connection is null and filling did not throw; it gives a result with
      // no columns and no rows.
      return new ResultBuilder ( session, null )
         .setData ( new ColumnInfo[0], new Vector<Vector>() ).build();
   }
   
   /**
    * Hands the resolved text to a ProcedureQuery in mode 1 instead of the local store; the query
    * parameters pass through unchanged.
    */
   private QueryResult executeProcedureQuery() throws Exception
   {
      SqlText sql = SqlText.parse ( metaSql );

      ProcedureQuery query = new ProcedureQuery();
      query.initialize ( session );
      query.sql = sql;
      query.mode = 1;

      return query.execute ( queryParameters );
   }

   public SystemSchemaTables()
   {
      super();
   }

   /**
    * Does nothing when the two main tables exist, so the copied metadata stays as first captured.
    * Otherwise it recreates all seven tables and inserts tables, views, procedures and then
    * foreign keys, in that order. The foreign-key step reads sys_foreignkeys through the session,
    * not the local store.
    */
   private void populateSystemTables(LocalConnection conn) throws Exception
   {
	   if( !systemTablesExist( conn ) )
	   {
	      createSystemTables( conn );

	      EventListener eventListener = session.getEventListener();

	      TableListOptions dsp  = new TableListOptions();

	      // System tables are left out of the copy.
	      dsp.showSystemTables = false;
	      dsp.expandCatalogSchemas = session.getBooleanProperty( ConnectionOption.ExpandCatalogSchemas, true);
	      dsp.sortTables = session.getBooleanProperty( ConnectionOption.SortTables, true);
	      TableInfo [] tables = session.getTables( null, null, null, dsp);

	      for( int i = 0; i < tables.length; i++ )
	      {
	         String tableName = tables[i].getTableName();
	         String catalogName = tables[i].getCatalogName();
	         String schemaName = tables[i].getSchemaName();
	         String tableType = tables[i].getTableType();

	         ColumnListOptions cp = new ColumnListOptions();
	         cp.includePrimaryKeys = true;
	         cp.includeHiddenColumns = true;  // the pseudo columns, as getColumns lists them
	         cp.includeForeignKeys = true;
	         cp.showApiCallColumn = session.getBooleanOption ("ShowAPICallColumn", false);
	         // Column metadata is fetched per table with primary keys, hidden columns and foreign
	         // keys included, then copied and passed through applyOverrides before it is inserted.
	         TableMetadata meta = session.getTableMetadata( catalogName, schemaName, tableName, cp);
	         meta = new TableMetadata( meta ).applyOverrides( tableName, false, eventListener );

	         this.addTableMetadata( conn, catalogName, schemaName, tableName, tableType, meta );
	      }

	      dsp  = new TableListOptions();
	      
	      dsp.showSystemTables = false;
	      dsp.expandCatalogSchemas = session.getBooleanProperty( ConnectionOption.ExpandCatalogSchemas, true);
	      dsp.sortTables = session.getBooleanProperty( ConnectionOption.SortTables, true);
	      // Views go through the same per-table path as tables, so they land in asys_tables beside
	      // them.
	      tables = session.getViews( null, null, null, dsp);

	      for( int i = 0; i < tables.length; i++ )
	      {
	         String tableName = tables[i].getTableName();
	         String catalogName = tables[i].getCatalogName();
	         String schemaName = tables[i].getSchemaName();
	         String tableType = tables[i].getTableType();

	         ColumnListOptions cp = new ColumnListOptions();
	         cp.includePrimaryKeys = true;
	         cp.includeHiddenColumns = true;  // the pseudo columns, as getColumns lists them
	         cp.includeForeignKeys = true;
	         cp.showApiCallColumn = session.getBooleanOption ("ShowAPICallColumn", false);
	         TableMetadata meta = session.getTableMetadata( catalogName, schemaName, tableName, cp);
	         meta = new TableMetadata( meta ).applyOverrides( tableName, false, eventListener );

	         this.addTableMetadata( conn, catalogName, schemaName, tableName, tableType, meta );
	      }

	      ProcedureList procedures = session.getProcedures( null, null, null );

	      for( int i = 0; i < procedures.getCount(); i++ )
	      {
	         String procName = procedures.getProcedureName( i );
	         String catalogName = procedures.getCatalogName( i );
	         String schemaName = procedures.getSchemaName( i );

	         // Each procedure gets one asys_procedures row plus its parameter rows.
	         ProcedureParameterList paramList = session.getProcedureParameters( catalogName, schemaName, procName );
	         this.addProcedure( conn, catalogName, schemaName, procName, paramList );
	      }

	      this.createForeignKeys( conn );
	   }
   }

   /**
    * Only asys_tables and asys_tablecolumns are checked; the other five tables are not looked at.
    */
   private boolean systemTablesExist(LocalConnection conn) throws Exception
   {
      return ( TableUtil.tableExists(conn, tableRef( tablesName )) )
         && ( TableUtil.tableExists(conn, tableRef( tableColumnsName )) );
   }

   private void createSystemTables(LocalConnection conn) throws Exception
   {
      createTable( conn, tableRef( tablesName ), tablesDef );
      createTable( conn, tableRef( tableColumnsName ), tableColumnsDef );
      createTable( conn, tableRef( proceduresName ), proceduresDef );
      createTable( conn, tableRef( procedureParametersName ), procedureParametersDef );
      createTable( conn, tableRef( constraintsName ), constraintsDef );
      createTable( conn, tableRef( constraintColumnsName ), constraintColumnsDef );
      createTable( conn, tableRef( foreignKeysName ), foreignKeyColumnsDef );
   }
   
   private void createTable(LocalConnection conn, TableName tableRef, ColumnDef [] columnDefs) throws Exception
   {
	   // An existing table of the same name is dropped first, so a partly built set left by an
	   // earlier run is replaced rather than appended to.
	   if(TableUtil.tableExists(conn, tableRef))
	   {
		   executeUpdate(conn, "DROP TABLE " + renderTableName( tableRef ), null );
	   }

	   // CREATE TABLE tableRef ( column definitions )
	   CreateTableNode creator = new CreateTableNode( null );
	   creator.setTable( tableRef );
	   NodeList<ColumnDef> cols = new NodeList<ColumnDef>();
	   for ( int i = 0; i < columnDefs.length; i++ )
	   {
		   cols.add( columnDefs [i] );
	   }
	   creator.setColumns( cols );

	   // Renders the node into CREATE TABLE text, which runs on the local connection.
	   SqlRenderer builder = SqlRenderer.create();
	   builder.append( creator );

	   // Execute the CREATE TABLE
	   executeUpdate( conn, builder.toSql(), null );
   }

   private void addTableMetadata(LocalConnection conn, String catalogName, String schemaName, String tableName, String tableType, TableMetadata meta) throws Exception
   {
	   // Writes the table row first, then one row per column, then the primary-key constraint
	   // rows.
	   this.addTable( conn, catalogName, schemaName, tableName, tableType );

	   for( int i = 0; i < meta.getColumnCount(); i++ )
	   {
		   this.addColumn( conn, tableName, meta, i );
	   }

	   this.addPrimaryKeys( conn, tableName, meta );
   }

   /**
    * Each primary-key column gets its own constraint, so a two-column key yields two PRIMARY KEY
    * rows and two constraint-column rows rather than one shared constraint.
    */
   private void addPrimaryKeys(LocalConnection conn, String tableName, TableMetadata meta) throws Exception
   {
	   StringBuilder sb = new StringBuilder();
	   for( int i = 0; i < meta.getColumnCount(); i++ )
	   {
		   if ( meta.isPrimaryKey(i) )
		   {
			   String constraints = renderColumnQuery( tableRef( constraintsName ), columnsWithParams( constraintsDef ) );
			   ParameterList parameters;

			   parameters = new ParameterList();
			   sb.setLength( 0 );
			   // The name is pk_ followed by catalog, schema, table and column, joined by
			   // underscores; for example catalog C, schema S, table T and column Id give
			   // pk_C_S_T_Id, and a null part is appended by StringBuilder as the text null.
			   sb.append( "pk_" ).append( meta.getCatalogName(i) )
			   .append( "_" ).append( meta.getSchemaName(i) )
			   .append( "_" ).append( meta.getTableName(i) )
			   .append( "_" ).append( meta.getColumnName(i) );
			   String pk = sb.toString();
			   parameters.add( new Parameter( "p0", Types.VARCHAR, pk ) );
			   // TableName gets the bracketed table id, for example [C][S][T], matching the Id in
			   // asys_tables.
			   parameters.add( new Parameter( "p1", Types.VARCHAR, joinBracketed(new String [] { meta.getCatalogName(i), meta.getSchemaName(i), meta.getTableName(i) }) ) );
			   parameters.add( new Parameter( "p2", Types.VARCHAR, pk ) );
			   parameters.add( new Parameter( "p3", Types.VARCHAR, "PRIMARY KEY" ) );
			   executeUpdate( conn, constraints, parameters );

			   parameters.clear();
			   String constraintColumns = renderColumnQuery( tableRef( constraintColumnsName), columnsWithParams(constraintColumnsDef) );
			   parameters.add( new Parameter( "p0", Types.VARCHAR, pk ) );
			   parameters.add( new Parameter( "p1", Types.VARCHAR, pk ) );
			   // ColumnId is the bracketed column id, for example [C][S][T][Id], matching the Id
			   // in asys_tablecolumns.
			   parameters.add( new Parameter( "p2", Types.VARCHAR, joinBracketed( new String [] { meta.getCatalogName(i), meta.getSchemaName(i), meta.getTableName(i), meta.getColumnName(i) }) ) );
			   executeUpdate( conn, constraintColumns, parameters );
		   }
	   }
   }

   private void addColumn( LocalConnection conn, String tableName, TableMetadata meta, int j ) throws Exception
   {
	   // Adds the asys_tablecolumns row for column j of meta; the values p0 to p10 follow
	   // tableColumnsDef order.
	   String columns = renderColumnQuery( tableRef( tableColumnsName), columnsWithParams(tableColumnsDef) );
	   int colType = meta.getDataType(j);
	   ParameterList parameters = new ParameterList();

	   parameters.add( new Parameter( "p0", Types.VARCHAR, joinBracketed( new String [] { meta.getCatalogName(j), meta.getSchemaName(j), meta.getTableName(j), meta.getColumnName(j) } ) ) );
	   String prefix = SystemSchemaTables.joinBracketed(new String[] { meta.getCatalogName(j), meta.getSchemaName(j), meta.getTableName(j) });
	   parameters.add ( new Parameter( "p1", Types.VARCHAR, prefix ) );                            
	   parameters.add( new Parameter( "p2", Types.VARCHAR, meta.getCatalogName(j) ) );                                 //catalog
	   parameters.add( new Parameter( "p3", Types.VARCHAR, meta.getSchemaName(j)) ); 					                //schema
	   parameters.add( new Parameter( "p4", Types.VARCHAR, meta.getColumnName(j) ) ); 					                //column name
	   parameters.add( new Parameter( "p5", Types.INTEGER, Integer.valueOf( meta.getOrdinal(j) ) ) );            	//ordinal
	   parameters.add( new Parameter( "p6", Types.INTEGER, Boolean.valueOf( meta.isNullable(j) ) ));            	//is nullable
	   // A type code without a name in sqlTypeName is stored as varchar.
	   parameters.add( new Parameter( "p7", Types.VARCHAR, sqlTypeName(meta.getDataType(j), "varchar") ));    //data type
	   // Key columns count as generated too, not only auto-increment ones.
	   parameters.add( new Parameter( "p8", Types.INTEGER, Boolean.valueOf( isDbGenerated(j, meta) ) ));         //is db generated
	   parameters.add( new Parameter( "p9", Types.INTEGER, Boolean.valueOf( meta.isOwnedByDb(j) ) ));  		//is owned by db
	   // Scale comes from the JDBC type code alone, not from the column's own metadata.
	   parameters.add( new Parameter( "p10", Types.INTEGER, Integer.valueOf( TypeUtil.getScale(colType) ) ));  	//scale
	   executeUpdate( conn, columns, parameters );
   }

   private void addTable( LocalConnection conn, String catalog, String schema, String table, String tableType ) throws Exception
   {
	   String tables = renderColumnQuery( tableRef( tablesName), columnsWithParams(tablesDef) );
	   ParameterList parameters = new ParameterList();
	   // Each non-empty part is wrapped in brackets; for example a null catalog, schema S and
	   // table T give [S][T].
	   String id = joinBracketed( new String [] { catalog, schema, table } );
	   parameters.add( new Parameter( "p0", Types.VARCHAR, id ) );
	   parameters.add( new Parameter( "p1", Types.VARCHAR, table ) );
	   parameters.add( new Parameter( "p2", Types.VARCHAR, tableType ) );
	   parameters.add( new Parameter( "p3", Types.VARCHAR, catalog ) );
	   parameters.add( new Parameter( "p4", Types.VARCHAR, schema ) );
	   executeUpdate( conn, tables, parameters );
   }

   public void addProcedure(LocalConnection conn, String catalog, String schema, String procedureName, ProcedureParameterList paramList) throws Exception
   {
	   this.addProcedureTableRow( conn, catalog, schema, procedureName, "PROCEDURE");
	   // one entry per parameter id; a non-IN direction wins over IN
	   Hashtable dedupe = new Hashtable();
	   for( int i = 0; i < paramList.getCount(); i++ )
	   {
		   String key = paramList.getId(i).toUpperCase();
		   if ( dedupe.containsKey( key ) )
		   {
			   int oldDir = paramList.getDirection( ((Integer)dedupe.get(key)).intValue() );
			   int newDir = paramList.getDirection( i );
			   if ( oldDir == DatabaseMetaData.procedureColumnIn && newDir != DatabaseMetaData.procedureColumnIn )
			   {
				   dedupe.put( key, i );
			   }
		   }
		   else
		   {
			   dedupe.put( key, i );
		   } 
	   }

	   // Rows are inserted in Hashtable key order, which does not follow the parameters' ordinals.
	   Enumeration keys = dedupe.keys();
	   while ( keys.hasMoreElements() )
	   {
		   String key = (String)keys.nextElement();
		   int i = ((Integer)dedupe.get(key)).intValue();
		   this.addProcedureParameter( conn, procedureName, paramList, i );
	   }
   }

   private void addProcedureParameter(LocalConnection conn, String procedureName, ProcedureParameterList paramList, int i) throws Exception
   {
	   // The values p0 to p9 follow procedureParametersDef order.
	   String parameters = renderColumnQuery( tableRef( procedureParametersName), columnsWithParams(procedureParametersDef) );
	   ParameterList values = new ParameterList();
	   values.add( new Parameter( "p0", Types.VARCHAR, paramList.getId(i) ) );
	   // ParentId is built from the parameter list's own catalog, schema and procedure names, the
	   // same way addProcedureTableRow builds the procedure Id.
	   values.add( new Parameter( "p1", Types.VARCHAR, joinBracketed( new String [] { paramList.getCatalogName(i), paramList.getSchemaName(i), paramList.getProcedureName(i) } ) ) );
	   values.add( new Parameter( "p2", Types.VARCHAR, paramList.getCatalogName(i) ) );                     //catalog name
	   values.add( new Parameter( "p3", Types.VARCHAR, paramList.getSchemaName(i) ) );                      //schema name
	   values.add( new Parameter( "p4", Types.VARCHAR, paramList.getProcedureName(i) ) );                   //procedure name
	   values.add( new Parameter( "p5", Types.VARCHAR, paramList.getParameterName(i) ) );                   //parameter name
	   values.add( new Parameter( "p6", Types.INTEGER, paramList.getOrdinal(i) + "" ) );                    //ordinal
	   // Direction 1 is IN, 4 (DatabaseMetaData.procedureColumnOut) OUT, any other INOUT.
	   values.add( new Parameter( "p7", Types.VARCHAR, paramList.getDirection(i) == DatabaseMetaData.procedureColumnIn ? "IN" : paramList.getDirection(i) == DatabaseMetaData.procedureColumnOut ? "OUT" : "INOUT" ) ); //direction 
	   int paramType = paramList.getDataType(i);
	   values.add( new Parameter( "p8", Types.VARCHAR, sqlTypeName(paramList.getDataType(i), "varchar") ) ); //data type
	   values.add( new Parameter( "p9", Types.INTEGER, Integer.valueOf( TypeUtil.getScale(paramType) ) ) );  //scale
	   executeUpdate( conn, parameters, values );
   }

   private void addProcedureTableRow( LocalConnection conn, String catalogName, String schemaName, String procedureName, String procType ) throws Exception
   {
	   String rows = renderColumnQuery( tableRef( proceduresName), columnsWithParams(proceduresDef) );
	   ParameterList parameters = new ParameterList();
	   // Id is the bracketed catalog, schema and procedure name, with null or empty parts left
	   // out.
	   String id = joinBracketed( new String [] { catalogName, schemaName, procedureName } );
	   parameters.add( new Parameter( "p0", Types.VARCHAR, id ) );
	   parameters.add( new Parameter( "p1", Types.VARCHAR, catalogName ) );
	   parameters.add( new Parameter( "p2", Types.VARCHAR, schemaName ) );
	   parameters.add( new Parameter( "p3", Types.VARCHAR, procedureName ) );
	   parameters.add( new Parameter( "p4", Types.VARCHAR, procType));
	   executeUpdate( conn, rows, parameters );
   }

   /**
    * Writes three rows for one column pair of a key: the asys_foreignkeys row, a FOREIGN KEY row
    * in asys_constraints and a row in asys_constraintcolumns, all using the key name as Id. A key
    * over two columns therefore leaves two constraint rows with the same Id.
    */
   private void addForeignKey( LocalConnection conn, String name, String fromCatalog, String fromSchema, String fromTable, String fromColumn, 
		   String toCatalog, String toSchema, String toTable, String toColumn, int ordinal ) throws Exception
   {
	   String foreignKeys = renderColumnQuery( tableRef( foreignKeysName), columnsWithParams(foreignKeyColumnsDef) );
	   ParameterList parameters = new ParameterList();
	   parameters.add( new Parameter( "p0", Types.VARCHAR, name ) );
	   // ToColumnId and FromColumnId use the bracketed four-part column id, the same form as the
	   // Ids in asys_tablecolumns.
	   parameters.add( new Parameter( "p1", Types.VARCHAR, joinBracketed( new String [] { toCatalog, toSchema, toTable, toColumn } ) ) );
	   parameters.add( new Parameter( "p2", Types.VARCHAR, joinBracketed( new String [] { fromCatalog, fromSchema, fromTable, fromColumn } ) ) );
	   parameters.add( new Parameter( "p3", Types.VARCHAR, name ) );
	   parameters.add( new Parameter( "p4", Types.INTEGER, Integer.valueOf(ordinal) ) );
	   executeUpdate( conn, foreignKeys, parameters );
	   
	   String constraints = renderColumnQuery( tableRef( constraintsName ), columnsWithParams(constraintsDef) );
	   parameters = new ParameterList();
	   parameters.add( new Parameter( "p0", Types.VARCHAR, name ) );
	   parameters.add( new Parameter( "p1", Types.VARCHAR, joinBracketed( new String [] { fromCatalog, fromSchema, fromTable } ) ) );
	   parameters.add( new Parameter( "p2", Types.VARCHAR, name ) );
	   parameters.add( new Parameter( "p3", Types.VARCHAR, "FOREIGN KEY" ) );
	   executeUpdate( conn, constraints, parameters );

	   parameters.clear();
	   String columns = renderColumnQuery( tableRef( constraintColumnsName), columnsWithParams( constraintColumnsDef) );
	   parameters.add( new Parameter( "p0", Types.VARCHAR, name ) );
	   parameters.add( new Parameter( "p1", Types.VARCHAR, name ) );
	   parameters.add( new Parameter( "p2", Types.VARCHAR, joinBracketed( new String [] { fromCatalog, fromSchema, fromTable, fromColumn } ) ) );
	   executeUpdate( conn, columns, parameters );
   }

   /**
    * Copies each imported foreign key listed in sys_foreignkeys into the local tables through
    * addForeignKey.
    */
   private void createForeignKeys( LocalConnection conn ) throws Exception
   {
	   int catalogNameIndex = -1;
	   int schemaNameIndex = -1;
	   int tableNameIndex = -1;
	   int columnNameIndex = -1;

	   int referencedCatalogNameIndex = -1;
	   int referencedSchemaNameIndex = -1;
	   int referencedTableNameIndex = -1;
	   int referencedColumnNameIndex = -1;

	   int foreignKeyNameIndex = -1;
	   QueryResult rs = null;

	   try
	   {
		   // Column positions are found by name, case-insensitively, so the column order of the
		   // result does not matter; a column absent from the result keeps index -1, and its value
		   // stays null for every row.
		   rs = executeQuery("SELECT * FROM " + "sys_foreignkeys" + " WHERE " + "ForeignKeyType='FOREIGNKEY_TYPE_IMPORT'", new ParameterList() );
		   ColumnInfo [] schema = rs.getColumns();

		   if ( schema != null )
		   {
			   for( int j = 0; j < schema.length; j++ )
			   {
				   ColumnInfo col = schema [j];

				   if ( StringUtil.equalsIgnoreCase( "CatalogName", col.getName() ) )
				   {
					   catalogNameIndex = j;
				   }
				   else if ( StringUtil.equalsIgnoreCase( "SchemaName", col.getName() ) )
				   {
					   schemaNameIndex = j;
				   }
				   else if ( StringUtil.equalsIgnoreCase( "TableName", col.getName() ) )
				   {
					   tableNameIndex = j;
				   }
				   else if ( StringUtil.equalsIgnoreCase( "ColumnName", col.getName() ) )
				   {
					   columnNameIndex = j;
				   }
				   else if ( StringUtil.equalsIgnoreCase( "ReferencedCatalogName", col.getName() ) )
				   {
					   referencedCatalogNameIndex = j;
				   }
				   else if ( StringUtil.equalsIgnoreCase( "ReferencedSchemaName", col.getName() ) )
				   {
					   referencedSchemaNameIndex = j;
				   }
				   else if ( StringUtil.equalsIgnoreCase( "ReferencedTableName", col.getName() ) )
				   {
					   referencedTableNameIndex = j;
				   }
				   else if ( StringUtil.equalsIgnoreCase( "ReferencedColumnName", col.getName() ) )
				   {
					   referencedColumnNameIndex = j;
				   }
				   else if ( StringUtil.equalsIgnoreCase( "ForeignKeyName", col.getName() ) )
				   {
					   foreignKeyNameIndex = j;
				   }
			   }
		   }

		   // The ordinal counts the rows of one foreign key and restarts when the key name changes.
		   int ordinal = 0;
		   String lastKeyName = null;
		   while( rs.next() )
		   {
			   String foreignKeyName = null;
			   String fromCatalog = null;
			   String fromSchema = null;
			   String fromTable = null;
			   String fromColumn = null;
			   String toCatalog = null;
			   String toSchema = null;
			   String toTable = null;
			   String toColumn = null;
			   if ( foreignKeyNameIndex != -1 )
			   {
				   foreignKeyName = (String)rs.getValue( foreignKeyNameIndex );
			   }
			   if ( catalogNameIndex != -1 )
			   {
				   fromCatalog = (String)rs.getValue( catalogNameIndex );
			   }
			   if ( schemaNameIndex != -1 )
			   {
				   fromSchema = (String)rs.getValue( schemaNameIndex );
			   }
			   if ( tableNameIndex != -1 )
			   {
				   fromTable = (String)rs.getValue( tableNameIndex );
			   }
			   if ( columnNameIndex != -1 )
			   {
				   fromColumn = (String)rs.getValue( columnNameIndex );
			   }
			   if ( referencedCatalogNameIndex != -1 )
			   {
				   toCatalog = (String)rs.getValue( referencedCatalogNameIndex );
			   }
			   if ( referencedSchemaNameIndex != -1 )
			   {
				   toSchema = (String)rs.getValue( referencedSchemaNameIndex );
			   }
			   if ( referencedTableNameIndex != -1 )
			   {
				   toTable = (String)rs.getValue( referencedTableNameIndex );
			   }
			   if ( referencedColumnNameIndex != -1 )
			   {
				   toColumn = (String)rs.getValue( referencedColumnNameIndex );
			   }

			   // Assumes that the rows of one key arrive together; for example the names FK_A,
			   // FK_A, FK_B get ordinals 0, 1, 0, while FK_A, FK_B, FK_A would get 0, 0, 0.
			   if ( !StringUtil.equalsIgnoreCase( foreignKeyName, lastKeyName ) )
			   {
				   ordinal = 0;
				   lastKeyName = foreignKeyName;
			   }
			   this.addForeignKey( conn, foreignKeyName, fromCatalog, fromSchema, fromTable, fromColumn, toCatalog, toSchema, toTable, toColumn, ordinal++ );
		   }
	   }
	   finally
	   {
		   // The result from executeQuery is closed here even when an insert fails.
		   if ( rs != null )
		   {
			   rs.close();
		   }
	   }
   }

   /* Executes a statement that changes data
    *
    * @param query the statement text
    * @param params the statement parameters
    */
   private void executeUpdate( LocalConnection conn, String query, ParameterList params ) throws Exception
   {
	   QueryResult result = null;
	   PreparedQuery substmt = null;

	   try
	   {
		   // Each statement is parsed, prepared and run once, and its result and prepared
		   // statement are closed even when execution throws; nothing is returned, so it serves
		   // only for DDL and inserts.
		   substmt = conn.prepareStatement( new StatementRequest( SqlText.parse( query ), 1, null, null ) );
		   result = conn.execute( substmt, params, 0 );
	   }
	   finally
	   {
		   if ( result != null )
		   {
			   result.close();
		   }
		   if ( substmt != null )
		   {
			   substmt.close();
		   }
	   }
   }

   /* Runs a query that fetches data
    *
    * @param query the query string
    * @param params the query parameters
    */
   private QueryResult executeQuery( String query, ParameterList params ) throws Exception
   {
      QueryStatement queryStatement = new QueryStatement();
      // Runs through the session, not the local store, so it reaches session-side tables such as
      // sys_foreignkeys; the caller must close the returned result.
      return queryStatement.prepare( session, 1, query ).executeQuery( params );
   }

   private TableName tableRef( String tableName )
   {
	   return TableName.parse( tableName ).normalize();
   }

   private static String joinBracketed( String [] names )
   {
      StringBuilder joinedName = new StringBuilder();
      // Wraps each part that is neither null nor empty in brackets and concatenates them with no
      // separator.
      for( int i = 0; i  < names.length; i++ )
      {
    	  if( !StringUtil.isNullOrEmpty( names[i] ) )
    	  {
    		  joinedName.append( "[" ).append( names[i] ).append( "]" );
    	  }
      }
      return joinedName.toString();
   }

   // a column counts as db generated when it is auto-generated or a key
   private static boolean isDbGenerated(int j, TableMetadata meta) throws DataException
   {
      boolean isDbGenerated;
      boolean isKey = meta.isKey(j);
      
      if ( meta.isAutoIncrement(j) )
      {
          isDbGenerated = true;
      }
      else if ( isKey )
      {
    	  isDbGenerated = true;
      }
      else
      {
    	  isDbGenerated = false;
      }
      
      return isDbGenerated;
   }

   private static String renderTableName( TableName tableRef ) throws Exception
   {
	   // Created lazily and then reused by every instance of this class.
	   if ( queryBuilder == null )
	   {
		   queryBuilder = SqlRenderer.create();
	   }

	   return queryBuilder.renderTable( tableRef );
   }

   private static ColumnDef createColumnDef( String name, String typeName, boolean nullable, int len )
   {
	   ColumnDef col = new ColumnDef();
	   col.name = name;
	   col.typeName = typeName;
	   col.nullable = nullable;
	   // Any other len is stored as its decimal text; for example 200 becomes "200".
	   if ( len != 0 )
	   {
		   col.length = len + "";
	   }
	   return col;
   }

   private static NodeList<ColumnExpression> columnsWithParams( ColumnDef [] columnDefs )
   {
	   NodeList<ColumnExpression> columns = new NodeList<ColumnExpression>();
	   for ( int i = 0; i < columnDefs.length; i++ )
	   {
		   // Binds the column at index i to parameter @pi; for example tablesDef yields Id=@p0
		   // through SchemaName=@p4, and the callers' p0, p1 ... Parameter names rely on this
		   // numbering.
		   columns.add( new ColumnAssignment( columnDefs [i].name, new ParameterReference( "@p" + i ) ) );
	   }
	   return columns;
   }

   private static String renderColumnQuery( TableName newTableName, NodeList<ColumnExpression> cols ) throws Exception
   {
	   // Builds an INSERT into the given table with one column assignment per entry and renders it
	   // to text.
	   InsertNode insert = new InsertNode( null );
	   insert.setTable( newTableName );
	   insert.setValues( cols );
	   
	   SqlRenderer qb = SqlRenderer.create();
	   qb.append( insert );

	   return qb.toSql();
   }

   /** The java.sql.Types code of a DataType name of the system tables (Types.VARCHAR for one no type has). */
   static int dataType( String name ) throws DataException
   {
	   // Scans JDBCType in declaration order and returns the first code whose sqlTypeName equals
	   // the name exactly, so the match is case-sensitive. uuid has no JDBCType code and therefore
	   // yields Types.VARCHAR, as does varchar itself.
	   for ( java.sql.JDBCType t : java.sql.JDBCType.values() )
	   {
		   if ( name.equals( sqlTypeName( t.getVendorTypeNumber(), null ) ) )
		   {
			   return t.getVendorTypeNumber();
		   }
	   }
	   return Types.VARCHAR;
   }

   private static String sqlTypeName( int type, String defaultVal ) throws DataException
   {
	   // Maps JDBC type codes to the names stored in DataType columns; DOUBLE maps to real and
	   // TIMESTAMP to datetime, and a code that is not listed returns defaultVal, which may be
	   // null.
	   switch ( type )
	   {
	      case Types.BOOLEAN:
	      	return "bool";
	      case Types.BIGINT:
	      	return "bigint";
	      case Types.SMALLINT:
	      	return "smallint";
	      case Types.TINYINT:
	      	return "tinyint";
	      case Types.INTEGER:
	      	return "int";
	      case Types.VARCHAR:
	      	return "varchar";
	      case Types.DECIMAL:
	      	return "decimal";
	      case Types.DATE:
	      	return "date";
	      case Types.TIME:
	      	return "time";
	      case Types.TIMESTAMP:
	      	return "datetime";
	      case Types.FLOAT:
	      	return "float"; /// 6
	      case Types.DOUBLE:
	      	return "real"; /// 8
	      case 66647:
	      	return "uuid";
	      case Types.BINARY:
	      	return "binary"; /// -2
	      case Types.VARBINARY:
	      	return "varbinary";
	      default:
	      	return defaultVal;
	   }
   }
}
