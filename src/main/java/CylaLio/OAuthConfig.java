package CylaLio;

import java.util.Hashtable;

/** The values of an OAuth token request (grant_type, client_id, access_token_url, ...), names ignoring case. */
public class OAuthConfig {
    private final Hashtable<String, String> values = new Hashtable<String, String>();

    public String get(String name) {
        // Names are stored lowercased, so "Region" and "region" are one entry. A null name throws.
        return values.get(name.toLowerCase());
    }

    /** A null value removes the name. */
    public void set(String name, String value) {
        // Hashtable takes no null values, so null means removal.
        if (value == null) {
            values.remove(name.toLowerCase());
        } else {
            values.put(name.toLowerCase(), value);
        }
    }
}
