package CylaLio;

/** A column of a table to create: name, type name, whether it takes NULL, length ("10" or "10,2", or null). */
public class ColumnDef {
    public String name;
    public String typeName;
    /**
     * True by default, so NOT NULL is written only when this is set to false.
     */
    public boolean nullable = true;
    public String length;

    /** [name] TYPE[(length)][ NOT NULL] */
    @Override
    public String toString() {
        return TempStore.quote(name) + " " + typeName + (length == null ? "" : "(" + length + ")") + (nullable ? "" : " NOT NULL");
    }
}
