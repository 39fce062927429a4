package CylaLio;

/** A constant built by the driver itself (not written in the statement). */
public class ConstantExpression extends Literal {

    /**
     * Wraps the type and text in a TypedValue, so the value behaves as any other Literal.
     */
    public ConstantExpression(ValueType type, String text) {
        super(new TypedValue(type, text));
    }
}
