package CylaLio;

/** Error of a component (CmsProcessor and its base), with a numeric code that nothing reads. */
public class ComponentException extends RuntimeException {
    public ComponentException(int code, String message) {
        super(message);
    }

    /**
     * The exception's message as PlatformUtil gives it.
     */
    public static String describe(Exception e) {
        return PlatformUtil.getMessage(e);
    }
}
