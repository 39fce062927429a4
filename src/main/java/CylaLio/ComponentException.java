package CylaLio;

/** Error of a component (CmsProcessor and its base), with a numeric code. */
public class ComponentException extends RuntimeException {
    private final int code;

    public ComponentException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static String describe(Exception e) {
        return PlatformUtil.getMessage(e);
    }
}
