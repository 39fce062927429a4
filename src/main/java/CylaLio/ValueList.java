package CylaLio;

import java.util.ArrayList;

/** A list of values that reads as comma-separated text. */
public class ValueList extends ArrayList {

    public String getText() {
        StringBuilder sb = new StringBuilder();
        for (Object value : this) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            // Elements print through StringBuilder.append, so a null element reads as null; an
            // empty list gives empty text.
            sb.append(value);
        }
        return sb.toString();
    }
}
