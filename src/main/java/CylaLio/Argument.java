/*
 * An immutable name and value pair; its caller strips the first character of the name, the @, with
 * substring(1).
 */
package CylaLio;

/** An argument of EXEC: @name = value. */
public class Argument {
    private final String name;
    private final ArgumentValue value;

    public Argument(String name, ArgumentValue value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public ArgumentValue getValue() {
        return value;
    }
}
