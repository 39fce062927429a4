/*
 * Checks CharClassFilter on three patterns: with [a-z] the hyphen is dropped, a {1,3} quantifier
 * cuts the result at three characters, and with [^0-9] each digit becomes an underscore.
 */
package CylaLio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LibCharClassFilterTest {

    @Test
    void keepsAllowedWordsAndCutsAtMaxLength() throws Exception {
        assertEquals("abcdef", new CharClassFilter("[a-z]").filter("abc-def"));
        assertEquals("abc", new CharClassFilter("[a-z_]{1,3}").filter("abc-def"));
        assertEquals("ab_-de_", new CharClassFilter("[^0-9]").filter("ab1-de2"));
    }
}
