package CylaLio;

/**
 * A named element of a select list (name, whether it was written as an alias) whose value is
 * that of the expression behind it (getBackingSource).
 */
public abstract class ElementBase extends Expression {
    private String name;
    private boolean explicit;

    protected ElementBase(String name, String alias, boolean explicit) {
        this.name = name;
        this.explicit = explicit;
    }

    public String getName() {
        return name;
    }

    /** True when the statement wrote the name (an alias), false when it was made up. */
    public boolean isExplicit() {
        return explicit;
    }

    protected void copyFrom(ElementBase other) {
        this.name = other.name;
        this.explicit = other.explicit;
        // copyFrom takes the name, the explicit flag and the token, but not the backing source.
        this.token = other.token;
    }

    public abstract Expression getBackingSource();

    /** True when the element answers to the given name. */
    public boolean acceptsName(String s) {
        // Case is ignored, so "Total" answers to "TOTAL"; an element without a name answers to no
        // name.
        return name != null && name.equalsIgnoreCase(s);
    }

    public abstract Schema getSchema();

    @Override
    protected Expression[] children() {
        // The array holds null when there is no backing source.
        return new Expression[] {getBackingSource()};
    }

    /** The backing expression's value; NULL without one. */
    @Override
    public TypedValue evaluateValueWith(boolean caseSensitive) {
        Expression source = getBackingSource();
        return source == null ? TypedValue.nullValue() : source.evaluateValueWith(caseSensitive);
    }

    @Override
    public String toString() {
        Expression source = getBackingSource();
        return source == null ? "NULL" : source.toString();
    }
}
