package CylaLio;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A point in time read from text (ISO 8601 and "yyyy-MM-dd HH:mm:ss" forms, any letter case) and
 * written back in a SimpleDateFormat pattern. Text without an offset is taken as UTC when asked,
 * else as local time.
 */
public class Tracer {
    protected final long millis;

    protected Tracer(long millis) {
        this.millis = millis;
    }

    public static Tracer parse(String text) throws ConcurException {
        return parse(text, false, true);
    }

    /**
     * @param utc text without an offset is UTC time (else local time)
     * @param allowDate a date without a time is accepted (as midnight)
     */
    public static Tracer parse(String text, boolean utc, boolean allowDate) throws ConcurException {
        if (text == null) {
            throw SqlErrors.create(ErrorCategory.SQL, "The value '{0}' is not a date.", "null");
        }
        // Upper-casing lets a lower-case t or z parse, and a space becomes the ISO T, so the
        // yyyy-MM-dd HH:mm:ss form reads as ISO 8601.
        String s = text.trim().toUpperCase(Locale.ROOT).replace(' ', 'T');
        ZoneId zone = utc ? ZoneOffset.UTC : ZoneId.systemDefault();
        try {
            // Ten characters or fewer can only be a date, since yyyy-MM-dd already takes ten.
            if (s.length() <= 10) {
                if (!allowDate) {
                    throw SqlErrors.create(ErrorCategory.SQL, "The value '{0}' has no time.", text);
                }
                return new Tracer(LocalDate.parse(s).atStartOfDay(zone).toInstant().toEpochMilli());
            }
            if (s.endsWith("Z") || s.matches(".*T.*[+-]\\d\\d:?\\d\\d$")) {
                // OffsetDateTime needs a colon in the offset, so +0100 becomes +01:00.
                if (s.matches(".*[+-]\\d\\d\\d\\d$")) {
                    s = s.substring(0, s.length() - 2) + ":" + s.substring(s.length() - 2);
                }
                return new Tracer(OffsetDateTime.parse(s).toInstant().toEpochMilli());
            }
            // Without an offset the time is read in the chosen zone.
            return new Tracer(LocalDateTime.parse(s).atZone(zone).toInstant().toEpochMilli());
        } catch (DateTimeParseException e) {
            throw SqlErrors.create(ErrorCategory.SQL, "The value '{0}' is not a date.", text);
        }
    }

    public String format(String pattern) {
        return format(pattern, false);
    }

    /** Writes the time in the pattern, in UTC when utc is set, else in local time. */
    public String format(String pattern, boolean utc) {
        // A new formatter for each call, as SimpleDateFormat is not thread-safe; Locale.ROOT keeps
        // names independent of the machine's locale.
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
        f.setTimeZone(utc ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
        return f.format(new Date(millis));
    }

    public Timestamp toTimestamp() {
        return new Timestamp(millis);
    }
}
