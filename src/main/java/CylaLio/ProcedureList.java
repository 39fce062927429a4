/*
 * Holds the procedure names of one catalog and schema pair; the indexed getters read the name
 * list, while the catalog and schema getters ignore their index and give the same value for every
 * row.
 */
package CylaLio;

import java.util.List;

/** The stored procedures of the connection: all in one schema, without a catalog. */
public class ProcedureList {
    private final String catalog;
    private final String schema;
    private final List<String> names;

    public ProcedureList(String catalog, String schema, List<String> names) {
        this.catalog = catalog;
        this.schema = schema;
        this.names = names;
    }

    public int getCount() {
        return names.size();
    }

    public String getProcedureName(int i) {
        return names.get(i);
    }

    public String getCatalogName(int i) {
        return catalog;
    }

    public String getSchemaName(int i) {
        return schema;
    }
}
