package CylaLio;

/**
 * A parameter of the statement: ? (numbered from 0 in order of appearance) or @name. A run binds
 * its value (StatementCommand.bindStatement), after which it is a literal like any other, so the
 * service can take conditions on it.
 */
public class ParameterReference extends LiteralElement {
    private final String name;
    private final int index;
    private boolean bound;

    public ParameterReference(String name, int index) {
        // Starts unbound with a null value. A later bound null still counts as bound.
        super(TypedValue.nullValue());
        this.name = name;
        this.index = index;
    }

    /** A named parameter such as "@p0". */
    public ParameterReference(String name) {
        // Index -1 marks a named parameter.
        this(name, -1);
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void setValue(TypedValue value) {
        super.setValue(value);
        // Set after the value, so isBound() never reports an old value.
        bound = true;
    }

    /** Takes the value off again: the reference is written as its name, a parameter of the SQL text. */
    void unbind() {
        bound = false;
    }

    public boolean isBound() {
        return bound;
    }

    @Override
    public boolean canEvaluate(boolean caseSensitive) {
        // Only a bound reference can be evaluated by the driver.
        return bound;
    }

    @Override
    public TypedValue evaluateValueWith(boolean caseSensitive) {
        if (!bound) {
            throw new IllegalStateException(SqlErrors.create(ErrorCategory.SQL, "No value is bound to the parameter {0}.", name));
        }
        return value;
    }

    @Override
    public void accept(StatementVisitor visitor) throws Exception {
        visitor.visitParameter(this);
    }

    @Override
    public String toString() {
        // An unbound reference is written as its name, "?" or "@p0", keeping it a parameter of the
        // SQL text.
        return bound ? super.toString() : name;
    }
}
