package CylaLio;

/** A literal value written in the statement, or bound to a parameter. */
public class LiteralElement extends Literal {

    public LiteralElement(TypedValue value) {
        super(value);
    }

    public void setValue(TypedValue value) {
        // Replacing the value also changes what getDataType and toString report.
        this.value = value;
    }

    /** A literal has no schema of its own. */
    public Schema getSchema() {
        return Schema.empty();
    }

    /** The java.sql.Types code of the value. */
    public int getDataType() {
        // The value must not be Java null; SQL NULL is a TypedValue of its own.
        return value.getType().sqlType;
    }
}
