package CylaLio;

/** A column with the value a statement gives it. */
public class ColumnBinding {
    public ColumnMeta column;
    /**
     * Held as text, whatever the column's type.
     */
    public String value;
}
