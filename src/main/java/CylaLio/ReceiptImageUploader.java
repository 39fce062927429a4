/*
 * Uploads a receipt image to the v3.0 receiptimages endpoint. execute reads LoginId, FileLocation,
 * the stream content and Id from the request. It POSTs a new image, or PUTs to that Id when one is
 * given, and adds the login as a url-encoded user query. It passes itself to the exchange.
 * createParser builds an XML reader for ReceiptImage elements with this object as listener, and
 * onResponse takes the returned id. Once the exchange finishes, execute writes the Id and Success
 * headers and commits.
 */
package CylaLio;

import java.io.InputStream;

public class ReceiptImageUploader implements OperationHandler, ResponseListener, ParserFactory
{
    private String baseUrl;
    private RequestContext request;
    private String receiptId;
    private String httpMethod = "POST";

    @Override
    public void execute(ConnectionSettings connection, RemoteService remote, OperationContext context) 
      throws ConcurException
    {
      request = context.getRequestContext();
      
      baseUrl = ConcurHelper.getBaseUrl(connection);
      String loginId = request.getParameter("LoginId");
      String fileLocation = request.getParameter("FileLocation");
      InputStream stream = (InputStream)request.getValue("stream:content");
      receiptId = request.getParameter("Id");
      
      // an existing id replaces that image instead of creating a new one
      String strUri = ConcurHelper.resolveUri(baseUrl, "/api/v3.0/expense/receiptimages");
      if (!PlatformUtil.isEmpty(receiptId)) {
        strUri = strUri + "/" + receiptId;
        httpMethod = "PUT";
      }
      if (!PlatformUtil.isEmpty(loginId)) {
        strUri = strUri + "?user=" + PlatformUtil.encodeUrl(loginId);
      }
      
      // The body is sent as image/jpg and the response is expected as XML, matching the XML reader
      // from createParser.
      HttpRequest httpRequest = ConcurHelper.buildRequest(connection, strUri, "image/jpg");
      
      httpRequest.setAccept("application/xml");
      
      if (!PlatformUtil.isEmpty(fileLocation)) {
        httpRequest.setFile(fileLocation);
      }
      else if (stream != null) {
        httpRequest.setContent(stream);
      }
      else {
            throw ProviderErrors.create(393219, ErrorCategory.SQL, "{0} must be set.", "FileLocation or Content");
      }
      
      HttpExchange transaction = new HttpExchange(httpRequest, this);
      transaction.setStreaming(true);
      transaction.execute(httpMethod);
      
      // receiptId may have been replaced by onResponse during the exchange, so the header carries
      // the service's id when one came back.
      request.setHeader("Id", receiptId);
      request.setHeader("Success", "true");
      
      request.commit();
    }
    

    @Override
    public void onResponse(RequestContext context)
      throws ConcurException
    {
            if (context.getRequest().get("id") != null)
        receiptId = context.getRequest().get("id");
    }
    
    @Override
    public ResponseParser createParser(String contentType, SessionContext session)
    {
      try {
        XmlResponseReader adapter = new XmlResponseReader(request);
        adapter.setListener(this);
        adapter.setSession(session);
        adapter.setElementName("ReceiptImage");
        return adapter;
      } catch (Exception ex) {}
      return null;
    }
  }
