package CylaLio;

import java.sql.Types;

/** Facts of JDBC types. */
public class TypeUtil {

    /**
     * The scale a value of the type has when none is given (SQL's defaults): 6 fractional digits of
     * seconds for a timestamp, none for every other type (DECIMAL without a scale has scale 0).
     */
    public static int getScale(int sqlType) {
        // TIMESTAMP_WITH_TIMEZONE gets the same scale as TIMESTAMP.
        return sqlType == Types.TIMESTAMP || sqlType == Types.TIMESTAMP_WITH_TIMEZONE ? 6 : 0;
    }
}
