package CylaLio;

import java.sql.Types;

/** How JsonPathWriter writes a value, as java.sql.Types codes: text (DEFAULT), raw JSON (RAW), numbers, booleans. */
public class JsonTypes {
    /**
     * Any type that is not RAW, boolean or numeric is written as a quoted string; VARCHAR stands
     * for that case.
     */
    public static final int DEFAULT = Types.VARCHAR;
    /**
     * The text is inserted verbatim, so it must already be valid JSON.
     */
    public static final int RAW = Types.OTHER;
}
