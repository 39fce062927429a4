package CylaLio;

/** A table's columns (a ColumnMetadataSource) as the per-user criteria and the system tables read them. */
public class TableMetadata extends ColumnMetadataSource {

    public TableMetadata(ColumnMeta[] columns) {
        super(columns);
    }

    public TableMetadata(TableMetadata other) {
        super(other.toArray());
    }
}
