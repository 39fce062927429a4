package CylaLio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The RequestContext of one provider operation. The request item holds the row being built; commit moves it
 * to the committed rows. Values (connection, statement, tokenstore, method, ...) and parameters are looked up
 * ignoring case. Records are kept per name; items are not supported.
 */
public class RequestContextImpl implements RequestContext {
    private final DataItem connection = new DataItem("connection");
    private final DataItem request = new DataItem("request");
    private final DataItem response = new DataItem("response");
    private final DataItem session = new DataItem("session");
    private final Hashtable<String, Object> values = new Hashtable<String, Object>();
    private final DataItem parameters = new DataItem("parameters");
    private final Hashtable<String, List<DataItem>> records = new Hashtable<String, List<DataItem>>();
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
        Util.copyAttributes(request, row, true);
        rows.add(row);
        request.clear();
    }

    /** The rows committed so far, which are removed. */
    public List<DataItem> takeRows() {
        List<DataItem> taken = new ArrayList<DataItem>(rows);
        rows.clear();
        return taken;
    }

    @Override
    public void addRecord(String name, DataItem item, ItemOptions options, DataItem first, DataItem second) {
        List<DataItem> list = records.get(name.toLowerCase());
        if (list == null) {
            records.put(name.toLowerCase(), list = new ArrayList<DataItem>());
        }
        list.add(item);
    }

    /** The records of that name holding every attribute of the filter. */
    @Override
    public DataItem[] findRecords(String name, DataItem filter) {
        return findRecordsInRange(name, filter, filter);
    }

    /** The records of that name whose attributes lie between those of from and to (compared as text). */
    @Override
    public DataItem[] findRecordsInRange(String name, DataItem from, DataItem to) {
        List<DataItem> found = new ArrayList<DataItem>();
        List<DataItem> list = records.get(name.toLowerCase());
        if (list != null) {
            for (DataItem item : list) {
                if (inRange(item, from, true) && inRange(item, to, false)) {
                    found.add(item);
                }
            }
        }
        return found.toArray(new DataItem[0]);
    }

    private static boolean inRange(DataItem item, DataItem bound, boolean lower) {
        for (String attr : bound.getAttributeNames()) {
            String v = item.getAttribute(attr);
            if (v == null) {
                return false;
            }
            int c = v.compareTo(bound.getAttribute(attr));
            if (lower ? c < 0 : c > 0) {
                return false;
            }
        }
        return true;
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
