/*
 * Turns errors from API responses into driver errors before they reach the caller. onResponse
 * takes either the error passed in or, for a 2xx status, the session's last error, runs it through
 * translateError, and throws the result. translateError tries the not-found mapping first, then
 * the 401/403 authentication mapping, and finally wraps permission messages as not-found errors
 * when setRequest found the request reading the same table as its original request.
 * setIgnoreNotFound and setRequest return this for chaining and must run before the responses they
 * should affect.
 */
package CylaLio;

public class ErrorResponseMapper implements ResponseHandler
{
   
   /**
    * Message fragments matched with PlatformUtil.containsText that mark an error as not found even
    * when the status is not 404.
    */
   private static final String[] notFoundMessages = new String[] {
       "Invalid UUID value provided",
       "Invalid TripId!",
       "reportId not found",
       "List not found.",
       "Itinerary not found",
       "expenseId not found",
       "Invalid request parameter value for : itemId",
       "Could not find the employee using ConcurUId",
       "A resource with the specified ID could not be found",
       "Report with a provided reportID can not found."
   };
   
   private static final String[] tokenExpiredMessages = new String[]{
         "The token is expired"
   };
   
   /**
    * Consulted only while sameTable is set; a match turns the error into a not-found error.
    */
   private static final String[] permissionMessages = new String[]
   {
      "Permission denied",
      "Invalid TripId!",
      "User is not found",
      "Invalid expenseId",
      "Invalid LoginId",
      "Invalid User",
      "InActive User:",
      "Employee does not exist or an Invalid Employee.",
      "User is not allowed",
      "User does not have proper role."
   
   };
   
   private SessionContext session;
   
   /**
    * Set by setRequest and stays false for any request that is not a RequestContext2.
    */
   private  boolean sameTable = false;

   private boolean ignoreNotFound = false;
   
   /**
    * Creates an instance which maps the errors of API responses,
    * using the given session for errors reported on successful responses.
    * 
    * @throws ConcurException
    */
   public ErrorResponseMapper(SessionContext session)
      throws ConcurException
   {
      this.session = session;
   }
   
   public ErrorResponseMapper setIgnoreNotFound(boolean ignore)
   {
      this.ignoreNotFound = ignore;
      return this;
   }
   
   public ErrorResponseMapper setRequest(Object request)
   {
      if(request != null && request instanceof RequestContext2)
         sameTable = isSameTable((RequestContext2)request);
      
      return this;
   }
   
   /**
    * Compares the table names taken from the query source of each statement with
    * PlatformUtil.isSame; a request without an original request never counts as the same table.
    */
   private boolean isSameTable(RequestContext2 request)
   {
      if(request.getOriginalRequest() == null)
         return false;
      
      if(request.getOriginalRequest() == null)
         return false;
      
      TableRef originalTable = request.getOriginalRequest().getStatement()
                                                  .getQuery()
                                                  .getSource()
                                                  .getTable();
      
     TableRef requestTable = request.getStatement()
                                                       .getQuery()
                                                       .getSource()
                                                       .getTable();
      
      if(PlatformUtil.isSame(originalTable.getName(), requestTable.getName()))
         return true;
      
      return false;
   }

   public SessionContext getSession()
   {
      return session;
   }
   
   @Override
   public void onResponse(int httpStatus, byte[] response, ConcurException e)
      throws ConcurException
   {
      if (e != null)
      {
         e = translateError(httpStatus, e);
      }
      else {
         // Integer division puts every status from 200 to 299 here; such a response can still
         // carry an error recorded on the session, which is then translated and thrown as well.
         if (httpStatus / 100==2) // ok 
         {
            if (session != null && session.getLastError()!=null)
            {
               e = translateError(httpStatus, session.getLastError());
            }
         }
      }

      if (e != null)
      {
         throw e;
      }
   }
   
   /**
    * Maps the error of an API response to the matching driver error.
    *  
    * @return the mapped error, or the given one if no mapping applies
    */
   private ConcurException translateError(int httpStatus, ConcurException e)
   {
      String msg = PlatformUtil.getMessage(e);

      ConcurException mapped = mapNotFound(httpStatus, e, msg);

      if(mapped==null)
         mapped = mapHttpStatus(e, msg, httpStatus);

      if(mapped != null)
         e = mapped;
      
      // Runs after the other mappings and wraps whatever e has become, so on the same table a
      // permission message ends as a not-found error even after a 401 mapping.
      if(isPermissionDenied(msg))
         return ErrorFactory.notFound(new ErrorDetails(msg), e);
      
      return e;
   }
   
   private boolean isPermissionDenied(String msg)
   {
      if(!sameTable)
         return false;
      
      for (String permissionMsg : permissionMessages)
      {
         if (PlatformUtil.containsText(msg, permissionMsg, true))
         {
            return true;
         }   
      }
      
      return false;
   }
   
   private ConcurException mapHttpStatus(ConcurException e, String msg, int httpStatus)
   {
      // A 401 becomes an OAuth auth error whatever the message; a 403 does only when its message
      // contains an expired-token text, and otherwise null lets the caller keep the error.
      if (httpStatus == 401)   // Unauthorized
      {
         return ErrorFactory.authError(
            new ErrorDetails.Builder().category(ErrorCategory.OAUTH).code(262147)
            .property("http.status_code", "401").message(msg).build(), e);
      }
      else if (httpStatus == 403) // Forbidden
      {
         for (String expiredMsg : tokenExpiredMessages)
         {
            if (PlatformUtil.containsText(msg, expiredMsg, true))
            {
               return ErrorFactory.authError(
                  new ErrorDetails.Builder().category(ErrorCategory.OAUTH).code(196613)
                  .property("http.status_code", "403").message(msg).build(), e);
            }
         }
      }
      return null;
   }

   private ConcurException mapNotFound(int httpStatus, ConcurException e, String msg)
   {
      // With ignoreNotFound set, neither a 404 nor a not-found message is mapped here, so only the
      // 401/403 mapping and the permission check can change the error.
      if (ignoreNotFound)
      {
         return null;
      }

      if (httpStatus == 404)
      {
         return ErrorFactory.notFound(new ErrorDetails(msg), e);
      }
      else {
         for (String notFoundMsg : notFoundMessages)
         {
            if (PlatformUtil.containsText(msg, notFoundMsg, true))
            {
               return ErrorFactory.notFound(new ErrorDetails(msg), e);
            }
         }
      }
      return null;
   }

   @Override
   public void updateConnection(String conn)
   {
   }
   
}
