/*
 * Supplies per-table row filters tied to the current user's session values. On SELECT statements,
 * beginStatement marks the criteria active and reloads a map of table metadata; getCriteria then
 * looks a table up by its lower-cased name and builds filters from that table's columns. UserId
 * and LoginId columns are filtered by the session's values or, when a hierarchy is enabled, by
 * subqueries on Users. Other columns with an info:default property are filtered by that default. A
 * column that already has a filter is left alone.
 */
package CylaLio;

import java.util.ArrayList;
import java.util.Hashtable;

public class UserLoginCriteria extends SessionCriteria 
{
   /**
    * Replaced on each SELECT; for any other statement type the map from the previous SELECT stays
    * in place.
    */
   private Hashtable<String, TableMetadata> tableMetadata = new 
      Hashtable<String, TableMetadata> (); 
   
   public UserLoginCriteria ( DriverConnection con, LogWriter logger )
   {
      super ( con, logger );
   }
   
   @Override
   public void beginStatement (StatementRequest s) throws DataException
   {
      if (s.getSql().getType () == StatementType.SELECT)
      {
         active = true;
      }
    
      try 
      {
         // A failure while loading the metadata is rethrown through ErrorWrapper.wrap, so
         // super.beginStatement is skipped.
         if (s.getSql().getType () == StatementType.SELECT)
         {
            tableMetadata = 
               connection.getTableMetadataMap ( s.getSql().getStatementTree () );
         }
      } 
      catch (Exception ex) 
      {
          throw ErrorWrapper.wrap (ex);
      }
   
      super.beginStatement (s);
   }
   
   @Override
   public ArrayList<Criterion> getCriteria( String tableName,
		   String schema )
   {
      // The map is probed with the lower-cased name; an unknown table returns null rather than an
      // empty list, and a known one also records its criteria count.
      String tableNameKey = tableName.toLowerCase (); 

      if ( tableMetadata.containsKey ( tableNameKey ) )
      {
         TableMetadata meta = tableMetadata.get ( tableNameKey );
         ArrayList<Criterion> criteria = buildCriteria (meta, tableNameKey);
         super.setCriteriaCount ( tableNameKey, criteria.size () );
         return criteria;
      }

      return null;
   }
   
   private ArrayList<Criterion> buildCriteria (TableMetadata meta,
		   String tableNameKey)
   {
      ArrayList<Criterion> criteria = new ArrayList<Criterion> ();
      Criterion crit = null;  
      String userId = "UserId";
      String loginId = "LoginId";
      boolean hasHierarchy; 
      boolean isUser = false; 
      
      // Only a table named users, in any case, turns off the hierarchy subqueries in addCriterion.
      if ( StringUtil.equalsIgnoreCase ( tableNameKey, "users" ) )
      { 
         isUser = true; 
      }
      
      // Session values are refreshed when stale for this table, before addCriterion reads them.
      if ( UserSessionInfo.needsRefresh ( connection, tableNameKey ) )
      {
         UserSessionInfo.refresh ( connection );
      }
      
      hasHierarchy = UserSessionInfo.isHierarchyEnabled (connection);
      
      for( ColumnInfo column : meta.getColumns() )
      {
         if( StringUtil.equalsIgnoreCase ( column.getName(), userId  ) )
         {
            addCriterion( column, userId.toLowerCase (), tableNameKey, isUser, criteria, hasHierarchy );
         }
         else if( StringUtil.equalsIgnoreCase( column.getName(), loginId ) )
         {
            addCriterion( column, loginId.toLowerCase (), tableNameKey, isUser, criteria, hasHierarchy );
         }
         else if( !StringUtil.isNullOrEmpty( column.getProperty( "info:default" ) ) )
         {
        	 // Any other column with a non-empty info:default that is not already filtered gets an
        	 // equality criterion with single quotes doubled; for example the default O'Brien
        	 // gives WHERE Col='O''Brien'.
        	 if ( !hasFilter ( tableNameKey, column.getName ().toLowerCase (), new FilterValue [] { } ) )
        	 {
        		 // filter on the column's metadata default value
        		 String defaultVal = column.getProperty( "info:default" );
        		 String subQuery = "WHERE " + column.getName() + "=" + "'" + defaultVal.replace( "'", "''" ) + "'";
        		 crit = new Criterion( column.getName(), "", "", subQuery );
        		 crit.kind = CriterionKind.CRITERIA;
        		 criteria.add( crit );
        	 } 
         }
      }

      return criteria;
   }
   
   /**
    * Leaves the column alone when a filter on it or on ownerloginid already exists. A known
    * session value for the column wins and gives a plain equality filter. Otherwise, subqueries on
    * Users are added only with a hierarchy, outside the users table, and when other:ignoresubquery
    * is not true.
    */
   private void addCriterion( ColumnInfo column, String columnName, String tableNameKey, boolean isUser, ArrayList<Criterion> criteria, boolean hasHierarchy )
   {
      boolean legacyOAuthApp = false;
      boolean omitForReportsV4 = false;
      
      if ( hasFilter ( tableNameKey, column.getName ().toLowerCase (), new FilterValue [] { } ) ) { return; }
      if ( hasFilter ( tableNameKey, "ownerloginid", new FilterValue [] { } ) ) { return; }
      
      if ( StringUtil.equalsIgnoreCase ( tableNameKey, "ReportsV4" ) )
      {
	    // For ReportsV4, UseLegacyOAuthApp being false (with true as the fallback) sets
	    // omitForReportsV4, which matters only when the user-id subquery has no login id.
	    legacyOAuthApp = StringUtil.toBoolean ( connection.getProperty ( "UseLegacyOAuthApp" ), true);
	    if ( !legacyOAuthApp )
	    {
	        omitForReportsV4 = true;
	    }
	  }
      
      if ( !StringUtil.isNullOrEmpty ( UserSessionInfo.getValue ( connection, columnName ) ) ) 
      {
         String subQuery = "WHERE " + columnName + "=" +
            "'" + UserSessionInfo.getValue ( connection, columnName).replace( "'", "''" ) + "'"; 
         Criterion crit = new Criterion( columnName, "", "", subQuery ); 
         crit.kind = CriterionKind.CRITERIA;
         criteria.add( crit );
      }
      else 
      {
         if( hasHierarchy && !isUser && (  !StringUtil.toBoolean ( column.getProperty ("other:ignoresubquery"), false ) ) )
         {
            if ( StringUtil.equalsIgnoreCase ( columnName, "userid" ) )
            {
               String loginId = UserSessionInfo.getValue ( connection, "LoginId" );
               // whereClause stays unset when the login id is empty, so the subquery then has no
               // where clause.
               Criterion crit = new Criterion( "UserId", "Users", "Id" ); 
               crit.kind = CriterionKind.SUBQUERY;

               if( !StringUtil.isNullOrEmpty ( loginId ) )
               {
            	   String subQuery = "WHERE [Users].[UserName] = '" + loginId.replace( "'", "''" ) + "'";
            	   crit.whereClause = subQuery;
               }
               else if ( omitForReportsV4 )
               {
            	   // without a login id, ReportsV4 gets no user subquery
            	   return;
               }

               criteria.add( crit );
            }
            else if ( StringUtil.equalsIgnoreCase ( columnName, "loginid" ) )
            {
               String userId = UserSessionInfo.getValue ( connection, "UserId" );
               Criterion crit = null;

               if( !StringUtil.isNullOrEmpty( userId ) )
               {
                  String subQuery = "WHERE Id ='" + userId.replace( "'", "''" ) + "'";
                  crit = new Criterion( "LoginId", "Users", "UserName", subQuery );

                  crit.kind = CriterionKind.SUBQUERY;
                  criteria.add(crit);
               }
               else if ( ! StringUtil.toBoolean ( column.getProperty ("other:supportgetall"), true ) )
               {
                  crit = new Criterion( "LoginId", "Users", "UserName" );
                  criteria.add(crit);
               }
               else {
                  crit = new Criterion( "LoginId", "",  "", "WHERE LoginId = 'ALL'" );
                  crit.kind = CriterionKind.CRITERIA;
                  criteria.add(crit);
               }
            }
         }
      } 
   }
}
