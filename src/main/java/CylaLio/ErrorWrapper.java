package CylaLio;

/** ExceptionUtil under the name some callers use. */
public class ErrorWrapper extends ExceptionUtil {
}
