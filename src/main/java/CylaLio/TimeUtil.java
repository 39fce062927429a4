package CylaLio;

import java.time.LocalDateTime;

/** The current local time, as log lines print it. */
public class TimeUtil {
    public static LocalDateTime now() {
        // System clock in the default time zone, with no offset attached.
        return LocalDateTime.now();
    }
}
