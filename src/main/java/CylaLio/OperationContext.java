package CylaLio;

/** An ExecutionContext as the stored procedures see it. */
public interface OperationContext {
    /**
     * The context of the request the procedure runs in.
     */
    RequestContext getRequestContext();
}
