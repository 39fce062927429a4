package CylaLio;

/** ExceptionUtil under the name some callers use. */
public class ExceptionWrapper extends ExceptionUtil {
}
