package CylaLio;

import java.util.Hashtable;

/** Values a connection keeps while it is open, such as the user ids it resolved. */
public class PropertyStore {
    private final Hashtable<String, Object> values = new Hashtable<String, Object>();

    public Object get(String name) {
        // Names are lowercased on both put and get, so lookups ignore case.
        return values.get(name.toLowerCase());
    }

    public void put(String name, Object value) {
        // Hashtable rejects a null value, so a null value cannot be stored.
        values.put(name.toLowerCase(), value);
    }
}
