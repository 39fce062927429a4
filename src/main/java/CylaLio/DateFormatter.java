package CylaLio;

/** A calendar date read from text (a date, or a date and time of which the date is kept). */
public class DateFormatter extends Tracer {

    protected DateFormatter(long millis) {
        super(millis);
    }

    public static DateFormatter parse(String text) throws ConcurException {
        String s = text == null ? null : text.trim();
        // Text such as yyyy-MM-ddTHH:mm keeps its first ten characters; a T, t or space at index
        // 10 marks the time.
        if (s != null && s.length() > 10 && (s.charAt(10) == 'T' || s.charAt(10) == 't' || s.charAt(10) == ' ')) {
            s = s.substring(0, 10);
        }
        return new DateFormatter(Tracer.parse(s, false, true).millis);
    }
}
