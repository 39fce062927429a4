package CylaLio;

import java.util.Hashtable;

/** Reads the properties of a column definition into a table (name lowercased -> value). */
public class ColumnTypeMapper {

    public static Hashtable<String, String> map(ColumnDefinition definition) {
        Hashtable<String, String> properties = new Hashtable<String, String>();
        for (String entry : definition.toArray()) {
            int eq = entry.indexOf('=');
            // An entry without '=' is taken whole as the name. The value is looked up again rather
            // than read from the entry, and null values are left out.
            String name = eq < 0 ? entry : entry.substring(0, eq);
            String value = definition.lookup(name);
            if (value != null) {
                properties.put(name.toLowerCase(), value);
            }
        }
        return properties;
    }
}
