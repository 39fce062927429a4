/*
 * Holds the state of one provider operation in memory: four fixed data items, a name-to-value map,
 * a parameter item and a list of committed rows. Callers fill the request item (setHeader writes
 * there), then call commit to turn it into a row and start the next one empty. They collect the
 * rows with takeRows, which hands them over and empties the list. The record and item operations
 * each throw an OperationException instead of doing any work, so a caller must not rely on them
 * here.
 */
package CylaLio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The RequestContext of one provider operation. The request item holds the row being built; commit moves it
 * to the committed rows. Values (connection, statement, tokenstore, method, ...) and parameters are looked up
 * ignoring case. Records and items are not supported.
 */
public class RequestContextImpl implements RequestContext {
    /**
     * Each item is created once with the context, and the getters return the same instance every
     * time, so changes made through one getter are seen by the next caller.
     */
    private final DataItem connection = new DataItem("connection");
    private final DataItem request = new DataItem("request");
    private final DataItem response = new DataItem("response");
    private final DataItem session = new DataItem("session");
    /**
     * Keys are stored lower-cased, so Token and token name the same entry; getValue and
     * getAttribute both read this map.
     */
    private final Hashtable<String, Object> values = new Hashtable<String, Object>();
    private final DataItem parameters = new DataItem("parameters");
    /**
     * Committed rows in commit order, kept until takeRows.
     */
    private final ArrayList<DataItem> rows = new ArrayList<DataItem>();

    @Override
    public DataItem getConnection() {
        return connection;
    }

    @Override
    public DataItem getRequest() {
        return request;
    }

    @Override
    public DataItem getResponse() {
        return response;
    }

    @Override
    public DataItem getSession() {
        return session;
    }

    @Override
    public String getParameter(String name) {
        return parameters.get(name);
    }

    @Override
    public void setParameter(String name, String value) {
        parameters.put(name, value);
    }

    @Override
    public void removeParameter(String name) {
        parameters.put(name, null);
    }

    /** Headers are output values of the row being built. */
    @Override
    public void setHeader(String name, String value) {
        request.setAttribute(name, value);
    }

    /** Moves the request item's values into a new committed row. */
    @Override
    public void commit() {
        DataItem row = new DataItem(request.getName());
        // The values are copied before the request item is cleared; clearing first would commit an
        // empty row.
        Util.copyAttributes(request, row, true);
        rows.add(row);
        request.clear();
    }

    /** The rows committed so far, which are removed. */
    public List<DataItem> takeRows() {
        // A copy is returned so that clearing the list below does not empty what the caller
        // receives.
        List<DataItem> taken = new ArrayList<DataItem>(rows);
        rows.clear();
        return taken;
    }

    @Override
    public void addRecord(String name, DataItem item, ItemOptions options, DataItem first, DataItem second) throws OperationException {
        throw new OperationException("RequestContext", "Records are not supported by this context.");
    }

    @Override
    public DataItem[] findRecords(String name, DataItem filter) throws OperationException {
        throw new OperationException("RequestContext", "Records are not supported by this context.");
    }

    @Override
    public DataItem[] findRecordsInRange(String name, DataItem from, DataItem to) throws OperationException {
        throw new OperationException("RequestContext", "Records are not supported by this context.");
    }

    @Override
    public Object getAttribute(String name) {
        return values.get(name.toLowerCase());
    }

    @Override
    public void addItem(ItemDescriptor descriptor) throws OperationException {
        throw new OperationException("RequestContext", "Items are not supported by this context.");
    }

    @Override
    public void addItemWithOptions(ItemDescriptor descriptor, DataItem item, ItemOptions options) throws OperationException {
        throw new OperationException("RequestContext", "Items are not supported by this context.");
    }

    @Override
    public Object getValue(String name) {
        return values.get(name.toLowerCase());
    }

    /** A null value removes the value. */
    @Override
    public void putValue(String name, Object value) {
        // Hashtable refuses null values with a NullPointerException, so null is turned into a
        // removal.
        if (value == null) {
            values.remove(name.toLowerCase());
        } else {
            values.put(name.toLowerCase(), value);
        }
    }

    @Override
    public QueryResult queryItem(ItemDescriptor descriptor, DataItem item) throws OperationException {
        throw new OperationException("RequestContext", "Items are not supported by this context.");
    }
}
