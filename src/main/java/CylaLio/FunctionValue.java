package CylaLio;

/** A function call: name(arg, ...). Scalar functions are computed by ExpressionUtil.callFunction. */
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

    @Override
    public TypedValue evaluateValueWith(boolean caseSensitive) {
        TypedValue[] values = new TypedValue[arguments.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = arguments.get(i).evaluateValueWith(caseSensitive);
        }
        return ExpressionUtil.callFunction(name, values);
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
