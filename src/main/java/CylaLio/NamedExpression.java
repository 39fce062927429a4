package CylaLio;

/** An expression with a name: a column reference or a function call. */
public abstract class NamedExpression extends Expression {
    /**
     * Protected so subclasses may change it; no null check is made.
     */
    protected String name;

    protected NamedExpression(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The arguments of a function call; empty for a column. */
    public abstract NodeList<Expression> getParameters();
}
