package CylaLio;

/** A token of SQL text: a word, a quoted name, a string, a number, a symbol, a parameter or the end. */
public class Token {
    public static final int WORD = 0;
    public static final int QUOTED_NAME = 1;
    public static final int STRING = 2;
    public static final int NUMBER = 3;
    public static final int SYMBOL = 4;
    public static final int PARAMETER = 5;
    public static final int END = 6;

    /**
     * Shared tokens take position -1 because they mark no place in the text; equals ignores
     * position, so they still match tokens read from SQL.
     */
    public static final Token OPEN_PAREN = new Token(SYMBOL, "(", -1);
    public static final Token STATEMENT_END = new Token(SYMBOL, ";", -1);

    public final int kind;
    /** The token's text: a name without its quotes, a string without its quotes. */
    public final String text;
    /** Where the token starts in the SQL text. */
    public final int position;

    public Token(int kind, String text, int position) {
        this.kind = kind;
        this.text = text;
        this.position = position;
    }

    public String getValue() {
        return text;
    }

    /** True for an unquoted word or a symbol with this text (words ignoring case). */
    public boolean matches(String s) {
        return (kind == WORD || kind == SYMBOL) && text.equalsIgnoreCase(s);
    }

    public boolean isKeyword(String s) {
        return kind == WORD && text.equalsIgnoreCase(s);
    }

    public boolean isEnd() {
        return kind == END;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Token)) {
            return false;
        }
        Token t = (Token) o;
        // Position is not compared; words compare ignoring case, every other kind exactly, so
        // quoted names and strings keep their case.
        return t.kind == kind && (kind == WORD ? t.text.equalsIgnoreCase(text) : t.text.equals(text));
    }

    @Override
    public int hashCode() {
        // Lower-cased so words that are equal ignoring case hash alike; for other kinds equal text
        // already hashes alike.
        return text.toLowerCase().hashCode() + kind;
    }

    @Override
    public String toString() {
        return kind == END ? "end of statement" : text;
    }
}
