/*
 * Scans the text once, from left to right. Each step reads a name up to '=' or ';', then either a
 * quoted value or the plain text up to the next ';'. Empty segments such as ";;" or a trailing ';'
 * are skipped, and a later duplicate of a key replaces the earlier one. Every problem is reported
 * as an SQLException.
 */
package CylaLio;

import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Parses a connection string "name=value;name2=value2". A value may be quoted with " or ' to hold
 * a ';' (a doubled quote stands for one quote character). Names keep their case and spaces.
 */
public class ConfigParser {

    public static Hashtable<String, Object> parse(String text) throws SQLException {
        Hashtable<String, Object> settings = new Hashtable<String, Object>();
        int n = text.length();
        int i = 0;
        while (i < n) {
            int start = i;
            while (i < n && text.charAt(i) != '=' && text.charAt(i) != ';') {
                i++;
            }
            String key = text.substring(start, i).trim();
            // The segment ended without '=': an empty one is skipped, and a named one is an error,
            // for example "b" in "a=1;b".
            if (i == n || text.charAt(i) == ';') {
                if (key.length() > 0) {
                    throw malformed("'" + key + "' has no value; expected name=value");
                }
                i++;
                continue;
            }
            if (key.length() == 0) {
                throw malformed("a value at position " + start + " has no name");
            }
            i++;
            // Leading blanks of the value are dropped; an unquoted value keeps its trailing
            // blanks, so "a= x ;" gives "x ".
            while (i < n && Character.isWhitespace(text.charAt(i))) {
                i++;
            }
            StringBuilder value = new StringBuilder();
            if (i < n && (text.charAt(i) == '"' || text.charAt(i) == '\'')) {
                char quote = text.charAt(i++);
                while (true) {
                    if (i == n) {
                        throw malformed("the quoted value of '" + key + "' is not closed");
                    }
                    char c = text.charAt(i++);
                    if (c != quote) {
                        value.append(c);
                    } else if (i < n && text.charAt(i) == quote) {
                        value.append(quote);
                        i++;
                    } else {
                        break;
                    }
                }
                while (i < n && Character.isWhitespace(text.charAt(i))) {
                    i++;
                }
                // Only blanks may sit between the closing quote and the ';' or the end of the
                // text.
                if (i < n && text.charAt(i) != ';') {
                    throw malformed("text follows the quoted value of '" + key + "'");
                }
            } else {
                // An unquoted value runs to the next ';', so it cannot hold one but may hold '=':
                // "a=b=c" gives "b=c".
                int end = text.indexOf(';', i);
                end = end < 0 ? n : end;
                value.append(text, i, end);
                i = end;
            }
            // Steps past the ';' that ended the value, or past the end of the text.
            i++;
            // Keys are stored exactly as written, so "User" and "user" are two entries, and a
            // repeated key replaces the earlier value.
            settings.put(key, value.toString());
        }
        return settings;
    }

    private static SQLException malformed(String detail) {
        return new SQLException("Malformed connection string: " + detail + ".");
    }
}
