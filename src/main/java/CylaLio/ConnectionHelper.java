package CylaLio;

/** Connection-level helpers of the provider: new requests and the values a connection keeps. */
public class ConnectionHelper {

    /** A request that waits as long as the connection's Timeout setting (seconds, default 60). */
    public static HttpRequest createRequest(ConcurConnection connection) {
        HttpRequest request = new HttpRequest();
        request.setTimeout(PlatformUtil.parseInt(connection.getProperty("Timeout"), 60));
        request.setLog(connection instanceof ProviderConnection ? ((ProviderConnection) connection).getLog() : null);
        return request;
    }

    public static Object getCached(PropertyStore store, String name) {
        return store.get(name);
    }

    public static void putCached(PropertyStore store, String name, String value) {
        store.put(name, value);
    }
}
