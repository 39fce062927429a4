/*
 * Per-request context handed to the helpers. It gives access to connection, request, response and
 * session data items, named parameters and headers, record and item operations, and a free-form
 * value store. The connection-resolving helpers expect the value store to hold the connection
 * under "connection". They rely on getSession, getRequest and commit when copying results back
 * onto the request.
 */
package CylaLio;

public interface RequestContext {
    DataItem getConnection();

    DataItem getRequest();

    DataItem getResponse();

    String getParameter(String name) throws OperationException;

    void setHeader(String name, String value) throws OperationException;

    DataItem getSession();

    void commit() throws OperationException;

    void setParameter(String name, String value) throws OperationException;

    void removeParameter(String name) throws OperationException;

    void addRecord(String name, DataItem item, ItemOptions options, DataItem first, DataItem second) throws OperationException;

    DataItem[] findRecords(String name, DataItem filter) throws OperationException;

    DataItem[] findRecordsInRange(String name, DataItem from, DataItem to) throws OperationException;

    Object getAttribute(String name);

    void addItem(ItemDescriptor descriptor) throws OperationException;

    void addItemWithOptions(ItemDescriptor descriptor, DataItem item, ItemOptions options) throws OperationException;

    Object getValue(String name) throws OperationException;

    void putValue(String name, Object value) throws OperationException;

    QueryResult queryItem(ItemDescriptor descriptor, DataItem item) throws OperationException;
}
