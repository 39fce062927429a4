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
        String quote = PlatformUtil.isNullOrEmpty(rules) ? "[]" : rules;
        return new NamingRules(quote, !quote.equals("[]"));
    }
}
