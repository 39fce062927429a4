package CylaLio;

/** An ExecutionContext as the write handler sees it. */
public interface RequestSource {
    RequestContext getRequestContext();

    /**
     * Only another name: both return the same context.
     */
    default RequestContext getContext() {
        return getRequestContext();
    }
}
