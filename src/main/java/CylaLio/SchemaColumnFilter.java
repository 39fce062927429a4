/*
 * Keeps the columns whose IsPseudoColumn property does not read as true, in their original order,
 * passing each kept ColumnMeta on as it is; an empty array in gives an empty array.
 */
package CylaLio;

import java.util.ArrayList;
import java.util.List;

/** Drops the pseudo columns (IsPseudoColumn) from a schema-only result. */
public class SchemaColumnFilter {

    public ColumnMeta[] apply(ColumnMeta[] columns) {
        List<ColumnMeta> kept = new ArrayList<ColumnMeta>();
        for (ColumnMeta c : columns) {
            if (!PlatformUtil.toBoolean(c.getProperty("IsPseudoColumn"), false)) {
                kept.add(c);
            }
        }
        return kept.toArray(new ColumnMeta[0]);
    }
}
