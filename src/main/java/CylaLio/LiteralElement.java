package CylaLio;

import java.sql.Types;

/** A literal value written in the statement, or bound to a parameter. */
public class LiteralElement extends Literal {

    public LiteralElement(TypedValue value) {
        super(value);
    }

    public void setValue(TypedValue value) {
        this.value = value;
    }

    /** A literal has no schema of its own. */
    public Schema getSchema() {
        return Schema.empty();
    }

    /** The java.sql.Types code of the value. */
    public int getDataType() {
        switch (value.getType()) {
            case INTEGER:
                return Types.INTEGER;
            case LONG:
                return Types.BIGINT;
            case DOUBLE:
                return Types.DOUBLE;
            case DECIMAL:
                return Types.DECIMAL;
            case BOOLEAN:
                return Types.BOOLEAN;
            case DATE:
                return Types.DATE;
            case TIME:
                return Types.TIME;
            case DATETIME:
                return Types.TIMESTAMP;
            case NULL:
                return Types.NULL;
            default:
                return Types.VARCHAR;
        }
    }
}
