/*
 * Holds one bound parameter whose name, java.sql.Types code and value are fixed at construction
 * and only read afterwards.
 */
package CylaLio;

/** A parameter value: name ("?" or "@name"), java.sql.Types code, value. */
public class Parameter {
    private final String name;
    private final int sqlType;
    private final Object value;

    public Parameter(String name, int sqlType, Object value) {
        this.name = name;
        this.sqlType = sqlType;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getSqlType() {
        return sqlType;
    }

    public Object getValue() {
        return value;
    }
}
