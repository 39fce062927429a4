package CylaLio;

/** The result of evaluating an expression, as QueryAnalyzer returns it (a TypedValue). */
public interface EvalResult {
    ValueType getType();

    boolean toBoolean(boolean defaultValue);
}
