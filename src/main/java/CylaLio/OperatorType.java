package CylaLio;

/** Operator under the name the pushdown rules use. */
public interface OperatorType {
    /**
     * The same constant as Operator.IN, so == comparisons hold.
     */
    Operator IN = Operator.IN;
}
