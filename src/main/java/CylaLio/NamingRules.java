package CylaLio;

/** How the cache database quotes names ("[]" or "\"\"") and whether quoted names follow case. */
public class NamingRules {
    public final String quote;
    public final boolean caseSensitive;

    private NamingRules(String quote, boolean caseSensitive) {
        this.quote = quote;
        this.caseSensitive = caseSensitive;
    }

    /** Brackets ignore case (the driver's H2 store); double quotes follow it. */
    public static NamingRules create(String rules, Object unused, Object unused2) {
        // A null or empty rule means brackets.
        String quote = PlatformUtil.isNullOrEmpty(rules) ? "[]" : rules;
        // Only a quote other than "[]" makes names case-sensitive, e.g. "\"\"" gives true.
        return new NamingRules(quote, !quote.equals("[]"));
    }

    /** SQL the driver writes with [bracketed] names, its names put in this rule's quotes. */
    public String requote(String sql) throws ConcurException {
        StringBuilder out = new StringBuilder(sql);
        TokenReader reader = new TokenReader(sql);
        for (Token t = reader.next(); !t.isEnd(); t = reader.next()) {
            // Only bracketed names are rewritten; names already in other quotes are left as they
            // are.
            if (t.kind == Token.QUOTED_NAME && sql.charAt(t.position) == '[') {
                // One quote character replaces one bracket, so the length never changes and the
                // token positions from sql stay valid in out.
                out.setCharAt(t.position, quote.charAt(0));
                // The closing bracket sits past the name text, e.g. "[ab]" at 5 with text "ab"
                // closes at 8; a one-character quote is used on both sides.
                out.setCharAt(t.position + t.text.length() + 1, quote.charAt(quote.length() - 1));
            }
        }
        return out.toString();
    }
}
