package CylaLio;

/** A column's name, key flag and properties (a ColumnMeta). */
public interface ColumnInfo {
    String getName();

    /** A property of the column's schema entry ("other:path", "IsPseudoColumn", ...), ignoring case; null if absent. */
    String getProperty(String name);

    /**
     * True for a column of the table's key; CHECKCACHE matches rows by these.
     */
    boolean isKey();
}
