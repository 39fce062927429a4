package CylaLio;

import java.util.Arrays;
import java.util.List;

/** A RowSourceFactory as the system tables name it: rows in memory with their columns. */
public class ResultBuilder extends RowSourceFactory {

    public ResultBuilder(ConnectionSettings settings, SchemaRowSourceBuilder schemaBuilder) {
        super(settings, schemaBuilder);
    }

    public ResultBuilder setData(ColumnInfo[] columns, List<?> rows) {
        // Copied into a ColumnMeta[] of the same length, as fromRows takes; an element that is not
        // a ColumnMeta throws ArrayStoreException.
        fromRows(Arrays.copyOf(columns, columns.length, ColumnMeta[].class), rows);
        return this;
    }
}
