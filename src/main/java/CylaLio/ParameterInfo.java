/*
 * Describes a stored procedure parameter by its direction and position, on top of the name and
 * type that Parameter keeps.
 */
package CylaLio;

/** A stored procedure's parameter: name, direction (java.sql.DatabaseMetaData procedureColumnIn/InOut/Out), type, position. */
public class ParameterInfo extends Parameter {
    private final int direction;
    private final int ordinal;

    public ParameterInfo(String name, int direction, int sqlType, int ordinal) {
        // The description holds no value, so getValue always returns null here.
        super(name, sqlType, null);
        this.direction = direction;
        this.ordinal = ordinal;
    }

    public int getDirection() {
        return direction;
    }

    public int getOrdinal() {
        return ordinal;
    }
}
