package CylaLio;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A named bag of text attributes: a row of a response, or the request, response or session item of a
 * RequestContext. Names are matched ignoring case. ParamSet is this item where callers only get and put.
 */
public class DataItem implements ParamSet {
    private String name;
    /**
     * names keeps the first spelling of each lowercased key, so getAttributeNames shows "LoginId"
     * even after a later put of "loginid".
     */
    private final LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
    private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

    public DataItem() {
    }

    public DataItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAttribute(String attr) {
        // The lookup lowercases, so "ID" and "id" find the same value; a null name throws
        // NullPointerException.
        return values.get(attr.toLowerCase());
    }

    /** A null value removes the attribute. */
    public void setAttribute(String attr, String value) {
        String key = attr.toLowerCase();
        if (value == null) {
            names.remove(key);
            values.remove(key);
        } else {
            if (!names.containsKey(key)) {
                names.put(key, attr);
            }
            values.put(key, value);
        }
    }

    @Override
    public String get(String attr) {
        return getAttribute(attr);
    }

    @Override
    public void put(String attr, String value) {
        setAttribute(attr, value);
    }

    /** The attribute names as first set, in that order. */
    public List<String> getAttributeNames() {
        // This is a copy, so changes to the list leave the item as it is.
        return new ArrayList<String>(names.values());
    }

    public void clear() {
        names.clear();
        values.clear();
    }
}
