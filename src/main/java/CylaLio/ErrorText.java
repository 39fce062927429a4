package CylaLio;

/** PlatformUtil under the name the script output classes use for an exception's message text. */
public class ErrorText extends PlatformUtil {

    /**
     * This is only a second name: the text is exactly what errorMessage gives.
     */
    public static String describe(Exception e) {
        return errorMessage(e);
    }
}
