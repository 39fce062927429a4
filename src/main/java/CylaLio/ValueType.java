package CylaLio;

/** The type of a value in a SQL expression. */
public enum ValueType {
    NULL, STRING, INTEGER, LONG, DOUBLE, DECIMAL, BOOLEAN, DATE, TIME, DATETIME;

    /** The type of an expression whose type is not known: text. */
    public static ValueType defaultType() {
        return STRING;
    }

    public boolean isNumeric() {
        return this == INTEGER || this == LONG || this == DOUBLE || this == DECIMAL;
    }
}
