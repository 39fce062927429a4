package CylaLio;

import java.util.Hashtable;

/** A ViewDefinitionCatalog entry: a table or view with its URLs, paths and flags. */
public class ViewInfo {
    private final Hashtable<String, String> definition;

    public ViewInfo(Hashtable<String, String> definition) {
        this.definition = definition;
    }

    /** The title. */
    public String getName() {
        return definition.get("title");
    }

    /** The attribute's value, the name compared ignoring case; null when the entry has none. */
    public String getProperty(String name) {
        // The name is lower-cased first, so only lower-case keys can match. A null name throws
        // NullPointerException.
        return definition.get(name.toLowerCase());
    }
}
