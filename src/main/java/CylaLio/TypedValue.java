/*
 * Holds one SQL value together with its ValueType and converts it on demand to text, boolean,
 * decimal or timestamp. Values enter through the text constructor, which parses by type, or
 * through of, which picks the type from the Java class; a null value always gets the NULL type.
 * compare uses these conversions to order two values, trying a numeric comparison first, then
 * time, then boolean, then text.
 */
package CylaLio;

import java.math.BigDecimal;
import java.sql.Timestamp;

/** A value with its SQL type; values read from rows and literals of the statement. */
public class TypedValue implements EvalResult {
    /**
     * One shared instance serves every null returned by nullValue and of.
     */
    private static final TypedValue NULL_VALUE = new TypedValue(ValueType.NULL, (Object) null);

    private final ValueType type;
    private final Object value;

    /** A value given as text, typed by the given type ("TRUE"/"FALSE" for BOOLEAN). */
    public TypedValue(ValueType type, String text) {
        // Null text yields the NULL type whatever type is asked for; other text is parsed by
        // convert, which throws NumberFormatException when a numeric type gets text that is not a
        // number.
        this.type = text == null ? ValueType.NULL : type;
        this.value = text == null ? null : convert(type, text);
    }

    public TypedValue(ValueType type, Object value) {
        this.type = value == null ? ValueType.NULL : type;
        this.value = value;
    }

    public static TypedValue nullValue() {
        return NULL_VALUE;
    }

    /** Types a value read from a row source. */
    public static TypedValue of(Object value) {
        if (value == null) {
            return NULL_VALUE;
        }
        // An already typed value is returned as it is, not wrapped again.
        if (value instanceof TypedValue) {
            return (TypedValue) value;
        }
        if (value instanceof Boolean) {
            return new TypedValue(ValueType.BOOLEAN, value);
        }
        // Short and Byte are widened, so every small integer is held as an Integer.
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return new TypedValue(ValueType.INTEGER, Integer.valueOf(((Number) value).intValue()));
        }
        if (value instanceof Long) {
            return new TypedValue(ValueType.LONG, value);
        }
        if (value instanceof Double || value instanceof Float) {
            return new TypedValue(ValueType.DOUBLE, Double.valueOf(((Number) value).doubleValue()));
        }
        if (value instanceof BigDecimal) {
            return new TypedValue(ValueType.DECIMAL, value);
        }
        // java.sql.Date and java.sql.Time extend java.util.Date, so they must be tested before the
        // general Date branch or they would become DATETIME.
        if (value instanceof java.sql.Date) {
            return new TypedValue(ValueType.DATE, value);
        }
        if (value instanceof java.sql.Time) {
            return new TypedValue(ValueType.TIME, value);
        }
        if (value instanceof java.util.Date) {
            return new TypedValue(ValueType.DATETIME, new Timestamp(((java.util.Date) value).getTime()));
        }
        if (value instanceof byte[]) {
            // binary (a VARBINARY parameter such as UploadReceiptImage's Content) keeps its bytes
            return new TypedValue(ValueType.STRING, value);
        }
        // Any other object is kept as its toString text.
        return new TypedValue(ValueType.STRING, (Object) value.toString());
    }

    private static Object convert(ValueType type, String text) {
        switch (type) {
            case BOOLEAN:
                // Text that PlatformUtil.toBoolean does not recognise becomes false.
                return Boolean.valueOf(PlatformUtil.toBoolean(text, false));
            case INTEGER:
                // Numeric text is trimmed first, so " 42 " parses as 42.
                return Integer.valueOf(text.trim());
            case LONG:
                return Long.valueOf(text.trim());
            case DOUBLE:
                return Double.valueOf(text.trim());
            case DECIMAL:
                return new BigDecimal(text.trim());
            default:
                return text;
        }
    }

    @Override
    public ValueType getType() {
        return type;
    }

    public Object getRawValue() {
        return value;
    }

    public boolean isNull() {
        return value == null;
    }

    public String asString(String defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            // Booleans print in upper case.
            return ((Boolean) value).booleanValue() ? "TRUE" : "FALSE";
        }
        if (value instanceof BigDecimal) {
            // toPlainString avoids exponent notation: a BigDecimal of 1E+3 prints as 1000.
            return ((BigDecimal) value).toPlainString();
        }
        return value.toString();
    }

    /** The value as a boolean; text that is not a boolean or a number throws. */
    public boolean asBoolean(boolean defaultValue) throws ConcurException {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        if (value instanceof Number) {
            // Any non-zero number is true, so 0.5 gives true and 0 gives false.
            return ((Number) value).doubleValue() != 0;
        }
        String s = value.toString().trim();
        if (s.equalsIgnoreCase("true") || s.equals("1")) {
            return true;
        }
        if (s.equalsIgnoreCase("false") || s.equals("0")) {
            return false;
        }
        throw SqlErrors.create(ErrorCategory.SQL, "The value '{0}' is not a boolean.", s);
    }

    @Override
    public boolean toBoolean(boolean defaultValue) {
        try {
            return asBoolean(defaultValue);
        } catch (ConcurException e) {
            // Text that is not a boolean falls back to the default instead of throwing.
            return defaultValue;
        }
    }

    /** The value as a number, or null when it is null or not numeric text. */
    public BigDecimal asDecimal() {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Number) {
            // BigDecimal.valueOf goes through Double.toString, so 0.1 becomes 0.1 rather than its
            // full binary expansion; other number types go through their text.
            return value instanceof Double ? BigDecimal.valueOf((Double) value) : new BigDecimal(value.toString());
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (value == null) {
            return null;
        }
        // Remaining text such as " 12.5 " parses after trimming, while "abc" gives null.
        try {
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The value as a point in time, or null when it is null or text that is no date. */
    public Timestamp asTimestamp() {
        if (value instanceof Timestamp) {
            return (Timestamp) value;
        }
        if (value instanceof java.util.Date) {
            return new Timestamp(((java.util.Date) value).getTime());
        }
        if (value == null) {
            return null;
        }
        try {
            // Text is read by Tracer.parse as local time, and a date on its own is taken as
            // midnight.
            return Tracer.parse(value.toString()).toTimestamp();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Compares two non-null values: as numbers when both are numeric, as times when either is a
     * date or time, as booleans when either is one, else as text (ignoring case unless
     * caseSensitive).
     */
    public static int compare(TypedValue a, TypedValue b, boolean caseSensitive) {
        // A numeric comparison wins when both sides convert: INTEGER 10 against the text "9" gives
        // 10 > 9, whereas as text "10" would sort before "9". If either side does not convert, the
        // next rule is tried.
        if (a.type.isNumeric() || b.type.isNumeric()) {
            BigDecimal x = a.asDecimal();
            BigDecimal y = b.asDecimal();
            if (x != null && y != null) {
                return x.compareTo(y);
            }
        }
        if (isTime(a.type) || isTime(b.type)) {
            Timestamp x = a.asTimestamp();
            Timestamp y = b.asTimestamp();
            if (x != null && y != null) {
                return x.compareTo(y);
            }
        }
        if (a.type == ValueType.BOOLEAN || b.type == ValueType.BOOLEAN) {
            // With booleans, false sorts before true, and a side that is not a boolean counts as
            // false.
            return Boolean.compare(a.toBoolean(false), b.toBoolean(false));
        }
        String x = a.asString("");
        String y = b.asString("");
        // Without caseSensitive, "abc" and "ABC" compare as equal.
        return caseSensitive ? x.compareTo(y) : x.compareToIgnoreCase(y);
    }

    private static boolean isTime(ValueType t) {
        return t == ValueType.DATE || t == ValueType.TIME || t == ValueType.DATETIME;
    }

    @Override
    public String toString() {
        return asString("NULL");
    }
}
