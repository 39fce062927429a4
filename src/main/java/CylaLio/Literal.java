package CylaLio;

/** A constant: NULL, or (as LiteralElement) a string, number, date or boolean written in the statement. */
public class Literal extends Expression {
    protected TypedValue value;

    public Literal(TypedValue value) {
        this.value = value;
    }

    public TypedValue getValue() {
        return value;
    }

    @Override
    public TypedValue evaluateValueWith(boolean caseSensitive) {
        // A constant ignores caseSensitive; it evaluates to the same value either way.
        return value;
    }

    @Override
    public String toString() {
        if (value.isNull()) {
            return "NULL";
        }
        if (value.getType() == ValueType.STRING || value.getType() == ValueType.DATETIME || value.getType() == ValueType.DATE) {
            // Quotes inside are doubled: it's becomes 'it''s'.
            return "'" + value.asString("").replace("'", "''") + "'";
        }
        // Numbers and booleans are written bare.
        return value.asString("");
    }
}
