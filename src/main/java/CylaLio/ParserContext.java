package CylaLio;

/** The state of one parse: how many parameters were met so far (each is numbered in order). */
public class ParserContext {
    private int parameterCount;

    public ParameterReference addParameter(String name) {
        // Numbering starts at 0 and counts "?" and "@name" alike. Passing null makes the reference
        // a "?".
        return new ParameterReference(name == null ? "?" : name, parameterCount++);
    }
}
