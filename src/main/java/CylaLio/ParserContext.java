package CylaLio;

/** The state of one parse: the parameters met so far, in order. */
public class ParserContext {
    private final NodeList<ParameterReference> parameters = new NodeList<ParameterReference>();

    public ParameterReference addParameter(String name) {
        ParameterReference p = new ParameterReference(name == null ? "?" : name, parameters.size());
        parameters.add(p);
        return p;
    }

    public NodeList<ParameterReference> getParameters() {
        return parameters;
    }
}
