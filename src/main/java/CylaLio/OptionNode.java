/*
 * Holds one parsed name = value option; evaluating the option evaluates its value expression.
 */
package CylaLio;

/** One option of a statement: name = value (LOADFOLDER's WITH list). */
public class OptionNode extends OptionElement {
    private final String name;
    private final Expression value;

    public OptionNode(String name, Expression value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    @Override
    public TypedValue evaluateValueWith(boolean caseSensitive) {
        return value.evaluateValueWith(caseSensitive);
    }

    @Override
    public String toString() {
        // Gives the form the option was written in, e.g. a = 1.
        return name + " = " + value;
    }
}
