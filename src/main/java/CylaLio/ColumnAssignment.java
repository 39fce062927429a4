package CylaLio;

/** column = value, as an INSERT or UPDATE sets it. */
public class ColumnAssignment implements ColumnExpression {
    private final String name;
    private final Expression value;

    /**
     * name is the column being set; value is the expression assigned to it.
     */
    public ColumnAssignment(String name, Expression value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    public Expression getValue() {
        return value;
    }
}
