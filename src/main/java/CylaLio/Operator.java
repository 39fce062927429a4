/*
 * Pairs each comparison operator with the SQL text it is written as; fromText turns parser tokens
 * back into operators, and getSymbol gives the text to write.
 */
package CylaLio;

/** A comparison operator. */
public enum Operator {
    EQUAL("="), NOT_EQUAL("<>"), BIGGER(">"), BIGGER_EQUAL(">="), SMALLER("<"), SMALLER_EQUAL("<="),
    LIKE("LIKE"), NOT_LIKE("NOT LIKE"), IN("IN"), NOT_IN("NOT IN"), IS_NULL("IS NULL"), IS_NOT_NULL("IS NOT NULL");

    private final String symbol;

    Operator(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }

    /** The operator written as text: "=", "!=", "<>", ">", ">=", "<", "<=", "LIKE", "IN". */
    public static Operator fromText(String text) {
        // "!=" has no constant of its own and reads as NOT_EQUAL.
        if (text.equals("!=")) {
            return NOT_EQUAL;
        }
        for (Operator o : values()) {
            if (o.symbol.equalsIgnoreCase(text)) {
                return o;
            }
        }
        // Any other text gives null; parsePredicate takes that to mean the token is not a
        // comparison.
        return null;
    }
}
