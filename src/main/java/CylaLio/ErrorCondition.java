package CylaLio;

/**
 * A comparison with NULL (IS NULL, IS NOT NULL). The service takes none of these, so the pushdown
 * rules record it and it is evaluated here.
 */
public class ErrorCondition extends Comparison {

    public ErrorCondition(Expression left, Operator operator, String operatorText) {
        // The right side is always a NULL literal; the operator tells IS from IS NOT.
        super(left, operator, operatorText, new Literal(TypedValue.nullValue()));
    }
}
