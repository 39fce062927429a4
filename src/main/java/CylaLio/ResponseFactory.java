/*
 * Creates a new compact EntityWriter over a fresh EntitySetElement on each call.
 */
package CylaLio;

public class ResponseFactory
{
  public ResponseFactory() {}
  
  public static ScriptResponse createResponse()
  {
    EntityWriter response = new EntityWriter(new EntitySetElement());
    response.setCompact(true);
    return response;
  }
}
