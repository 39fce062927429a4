package CylaLio;

/**
 * One provider operation: its RequestContext and the store of the next page's token, which the context also
 * holds as the value "tokenstore" for the parsers. OperationContext and RequestSource are its other names.
 */
public class ExecutionContext implements OperationContext, RequestSource {
    private final RequestContext requestContext;
    private final PageTokenStore tokenStore;

    public ExecutionContext(RequestContext requestContext, PageTokenStore tokenStore) throws OperationException {
        this.requestContext = requestContext;
        this.tokenStore = tokenStore;
        // Stored as "tokenstore" so parsers reading the request context find this same store. A
        // null requestContext fails here.
        requestContext.putValue("tokenstore", tokenStore);
    }

    @Override
    public RequestContext getRequestContext() {
        return requestContext;
    }

    public PageTokenStore getTokenStore() {
        return tokenStore;
    }
}
