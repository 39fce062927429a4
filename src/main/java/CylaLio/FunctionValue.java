package CylaLio;

/** A function call: name(arg, ...); the table function ExecSp, or a scalar function (not supported). */
public class FunctionValue extends NamedExpression {
    private NodeList<Expression> arguments;

    public FunctionValue(String name, NodeList<Expression> arguments) {
        super(name);
        this.arguments = arguments;
    }

    @Override
    public NodeList<Expression> getParameters() {
        return arguments;
    }

    public NodeList<Expression> getArguments() {
        return arguments;
    }

    @Override
    protected Expression[] children() {
        return arguments.toArray(new Expression[0]);
    }

    /** No scalar function is named by the driver, so none is computed: each call is an error. */
    @Override
    public TypedValue evaluateValueWith(boolean caseSensitive) {
        throw new IllegalStateException(SqlErrors.create(ErrorCategory.SQL, "The function {0} is not supported.", name));
    }

    @Override
    public Object clone() {
        FunctionValue c = (FunctionValue) super.clone();
        c.arguments = arguments.deepCopy();
        return c;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append("(");
        for (int i = 0; i < arguments.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(arguments.get(i));
        }
        return sb.append(")").toString();
    }
}
