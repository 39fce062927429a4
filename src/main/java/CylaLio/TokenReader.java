/*
 * Splits a SQL string into tokens all at once in the constructor, then hands them out through a
 * cursor. The peek methods look ahead without moving it, next and its aliases consume, and expect,
 * accept, readName and readIdentifier check what they consume. The token list always ends with an
 * END token and the cursor never moves past it, so reads at the end keep returning END instead of
 * failing. Syntax errors report a 1-based character position.
 */
package CylaLio;

import java.util.ArrayList;
import java.util.List;

/** Splits SQL text into tokens and reads them one at a time. */
public class TokenReader {
    private final String sql;
    private final List<Token> tokens = new ArrayList<Token>();
    /**
     * Index of the next token to hand out; it never goes beyond the END token's index.
     */
    private int pos;

    public TokenReader(String sql) throws ConcurException {
        this.sql = sql;
        tokenize();
    }

    private void tokenize() throws ConcurException {
        int i = 0;
        int n = sql.length();
        while (i < n) {
            char ch = sql.charAt(i);
            if (Character.isWhitespace(ch)) {
                i++;
            } else if (ch == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
                // A line comment runs up to the newline, which the whitespace branch then skips.
                while (i < n && sql.charAt(i) != '\n') {
                    i++;
                }
            } else if (ch == '/' && i + 1 < n && sql.charAt(i + 1) == '*') {
                int end = sql.indexOf("*/", i + 2);
                // An unclosed block comment swallows the rest of the text without an error.
                i = end < 0 ? n : end + 2;
            } else if (ch == '\'') {
                StringBuilder sb = new StringBuilder();
                // start keeps the 0-based index of the opening quote for the token and for the
                // error message.
                int start = i++;
                while (true) {
                    if (i >= n) {
                        throw SqlErrors.create(ErrorCategory.SQL, "Syntax error: the string starting at position {0} is not closed.", String.valueOf(start + 1));
                    }
                    char c = sql.charAt(i++);
                    if (c == '\'') {
                        // Two quotes in a row stand for one literal quote, so 'it''s' reads as
                        // it's.
                        if (i < n && sql.charAt(i) == '\'') {
                            sb.append('\'');
                            i++;
                        } else {
                            break;
                        }
                    } else {
                        sb.append(c);
                    }
                }
                tokens.add(new Token(Token.STRING, sb.toString(), start));
            } else if (ch == '[' || ch == '"' || ch == '`') {
                // A name ends at its first closing character; there is no way to escape that
                // character inside the name.
                char close = ch == '[' ? ']' : ch;
                int end = sql.indexOf(close, i + 1);
                if (end < 0) {
                    throw SqlErrors.create(ErrorCategory.SQL, "Syntax error: the name starting at position {0} is not closed.", String.valueOf(i + 1));
                }
                tokens.add(new Token(Token.QUOTED_NAME, sql.substring(i + 1, end), i));
                i = end + 1;
            } else if (Character.isDigit(ch) || (ch == '.' && i + 1 < n && Character.isDigit(sql.charAt(i + 1)))) {
                int start = i;
                // Digits and dots run together, so 1.2.3 becomes a single NUMBER token.
                while (i < n && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.')) {
                    i++;
                }
                if (i < n && (sql.charAt(i) == 'e' || sql.charAt(i) == 'E')) {
                    int j = i + 1;
                    if (j < n && (sql.charAt(j) == '+' || sql.charAt(j) == '-')) {
                        j++;
                    }
                    // The exponent is taken only when a digit follows the e and an optional sign:
                    // 2E-3 is one token, while in 2e the e starts a separate word.
                    if (j < n && Character.isDigit(sql.charAt(j))) {
                        i = j;
                        while (i < n && Character.isDigit(sql.charAt(i))) {
                            i++;
                        }
                    }
                }
                tokens.add(new Token(Token.NUMBER, sql.substring(start, i), start));
            } else if (Character.isLetter(ch) || ch == '_' || ch == '#' || ch == '@' || ch == '$') {
                int start = i++;
                while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || "_#@$".indexOf(sql.charAt(i)) >= 0)) {
                    i++;
                }
                String word = sql.substring(start, i);
                // @name is a named parameter; a lone @ or an @@ prefix such as @@x stays a WORD.
                tokens.add(new Token(ch == '@' && word.length() > 1 && word.charAt(1) != '@' ? Token.PARAMETER : Token.WORD, word, start));
            } else if (ch == '?') {
                tokens.add(new Token(Token.PARAMETER, "?", i++));
            } else {
                String two = i + 1 < n ? sql.substring(i, i + 2) : "";
                // Two-character operators are tried first so that <= is not read as < followed by
                // =.
                if (two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("!=") || two.equals("||")) {
                    tokens.add(new Token(Token.SYMBOL, two, i));
                    i += 2;
                } else if ("(),.*=<>+-/;%".indexOf(ch) >= 0) {
                    tokens.add(new Token(Token.SYMBOL, String.valueOf(ch), i++));
                } else {
                    throw SqlErrors.create(ErrorCategory.SQL, "Syntax error: unexpected character '{0}' at position {1}.", String.valueOf(ch), String.valueOf(i + 1));
                }
            }
        }
        // The END sentinel sits at position n and has empty text.
        tokens.add(new Token(Token.END, "", n));
    }

    public Token peek() {
        return tokens.get(pos);
    }

    /** The token after the next one. */
    public Token peekAhead() {
        return peek(1);
    }

    /** The token n places after the next one. */
    public Token peek(int n) {
        // Looking past the end yields the END token, which is the last element.
        return tokens.get(Math.min(pos + n, tokens.size() - 1));
    }

    public Token next() {
        Token t = tokens.get(pos);
        // Not advancing on END keeps pos a valid index for every later peek.
        if (!t.isEnd()) {
            pos++;
        }
        return t;
    }

    public Token nextToken() {
        return next();
    }

    public Token readToken() {
        return next();
    }

    /** Reads the next token, which must be the given word or symbol. */
    public Token next(String expected) throws ConcurException {
        return expect(expected);
    }

    public Token expect(String expected) throws ConcurException {
        Token t = peek();
        // Token.matches decides whether the token fits; on a mismatch the cursor stays put and the
        // error points at that token.
        if (!t.matches(expected)) {
            throw error("expected '" + expected + "' but found '" + t + "'");
        }
        return next();
    }

    /** Consumes the next token when it is the given word or symbol. */
    public boolean accept(String word) {
        if (peek().matches(word)) {
            next();
            return true;
        }
        return false;
    }

    /** Reads a possibly qualified name (a.b.c); the token's text is the name as written, parts joined by dots. */
    public Token readIdentifier() throws ConcurException {
        Token first = readName();
        // Each part goes through quotePart so that the joined text can be split back at its dots.
        StringBuilder sb = new StringBuilder(quotePart(first));
        while (peek().matches(".")) {
            next();
            sb.append('.').append(quotePart(readName()));
        }
        // The result is a WORD at the first part's position, whatever kinds its parts had.
        return new Token(Token.WORD, sb.toString(), first.position);
    }

    private static String quotePart(Token t) {
        // A quoted name, or any part whose text holds a dot, is bracketed: "a"."b" gives [a].[b]
        // and [x.y].z gives [x.y].z, while plain a.b stays a.b.
        return t.kind == Token.QUOTED_NAME || t.text.indexOf('.') >= 0 ? "[" + t.text + "]" : t.text;
    }

    /** Reads one name (a word or a quoted name). */
    public Token readName() throws ConcurException {
        Token t = peek();
        if (t.kind != Token.WORD && t.kind != Token.QUOTED_NAME) {
            throw error("expected a name but found '" + t + "'");
        }
        return next();
    }

    public boolean isAtEnd() {
        return peek().isEnd();
    }

    /** A syntax error at the next token. */
    public ConcurException error(String message) {
        Token t = peek();
        // Token positions are 0-based, so 1 is added for the message.
        return SqlErrors.create(ErrorCategory.SQL, "Syntax error: {0} (position {1}).", message, String.valueOf(t.position + 1));
    }
}
