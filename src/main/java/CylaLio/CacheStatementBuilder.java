/*
 * Collects table requests in the order added and joins their qualified names after CACHE,
 * separated by commas.
 */
package CylaLio;

import java.util.ArrayList;
import java.util.List;

/** Writes the text of a CACHE statement for the tables added. */
public class CacheStatementBuilder {
    private final List<TableRequest> tables = new ArrayList<TableRequest>();

    public static CacheStatementBuilder create() {
        return new CacheStatementBuilder();
    }

    public void add(TableRequest request) {
        tables.add(request);
    }

    /**
     * With no tables added the text is just "CACHE " with its trailing space.
     */
    public String getText() {
        StringBuilder sb = new StringBuilder("CACHE ");
        for (int i = 0; i < tables.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(tables.get(i).getTable().getQualifiedName());
        }
        return sb.toString();
    }
}
