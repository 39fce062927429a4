package CylaLio;

/** Makes the RequestContext of a provider operation. */
public class ContextFactory {

    /**
     * Each call gives a new context, so no state is shared between operations.
     */
    public RequestContext createContext() {
        return new RequestContextImpl();
    }
}
