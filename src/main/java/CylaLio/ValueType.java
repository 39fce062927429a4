package CylaLio;

import java.sql.Types;

/**
 * The type of a value in a SQL expression. Each carries what the driver shows of it: its
 * java.sql.Types code, the class of its JDBC values, its column type in the cache database and the
 * width of its longest text. QueryUtils.toValueType gives the type of a java.sql.Types code.
 */
public enum ValueType {
    /**
     * NULL takes a VARCHAR cache type, so a column that only ever holds nulls still gets a text
     * type.
     */
    NULL(Types.NULL, String.class, "VARCHAR", 2000),
    STRING(Types.VARCHAR, String.class, "VARCHAR", 2000),
    /**
     * Widths fit the longest text: 11 for -2147483648, 20 for the smallest BIGINT with its sign, 5
     * for FALSE, and 29 for yyyy-MM-dd HH:mm:ss plus a dot and nine fractional digits.
     */
    INTEGER(Types.INTEGER, Integer.class, "INTEGER", 11),
    LONG(Types.BIGINT, Long.class, "BIGINT", 20),
    DOUBLE(Types.DOUBLE, Double.class, "DOUBLE PRECISION", 24),
    DECIMAL(Types.DECIMAL, java.math.BigDecimal.class, "DECFLOAT", 40),
    BOOLEAN(Types.BOOLEAN, Boolean.class, "BOOLEAN", 5),
    DATE(Types.DATE, java.sql.Date.class, "DATE", 10),
    TIME(Types.TIME, java.sql.Time.class, "TIME", 8),
    DATETIME(Types.TIMESTAMP, java.sql.Timestamp.class, "TIMESTAMP", 29);

    final int sqlType;
    final Class<?> javaClass;
    final String cacheTypeName;
    final int displaySize;

    ValueType(int sqlType, Class<?> javaClass, String cacheTypeName, int displaySize) {
        this.sqlType = sqlType;
        this.javaClass = javaClass;
        this.cacheTypeName = cacheTypeName;
        this.displaySize = displaySize;
    }

    /** The type of an expression whose type is not known: text. */
    public static ValueType defaultType() {
        return STRING;
    }

    public boolean isNumeric() {
        // BOOLEAN is not numeric here, even though asDecimal turns it into 1 or 0.
        return this == INTEGER || this == LONG || this == DOUBLE || this == DECIMAL;
    }
}
