package CylaLio;

/** A table's columns as the Concur helpers see them (a ColumnMetadataSource). */
public interface ColumnSet {
    /**
     * ColumnMetadataSource returns its own live list here.
     */
    Iterable<? extends ColumnInfo> getColumns();
}
