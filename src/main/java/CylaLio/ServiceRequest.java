package CylaLio;

/** The HttpExchange as the write handler builds it, with the error holder the handler reads. */
public class ServiceRequest extends HttpExchange {

    public ServiceRequest(RequestSettings request, ParserFactory factory, SessionContext session) {
        // The request must be an HttpRequest, or this cast throws ClassCastException.
        super((HttpRequest) request, factory);
        this.session = session;
    }
}
