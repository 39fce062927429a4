package CylaLio;

/** ExceptionUtil under the name some callers use, with the member only they name. */
public class ErrorWrapper extends ExceptionUtil {

    /** Any failure as a DataException (an OperationException), keeping its source and cause. */
    public static DataException wrap(Throwable e) {
        // A DataException comes back unchanged, so wrapping twice adds no layer.
        if (e instanceof DataException) {
            return (DataException) e;
        }
        // Only a ConcurException has a source to keep; anything else gets null.
        String source = e instanceof ConcurException ? ((ConcurException) e).getSource() : null;
        DataException wrapped = new DataException(source, PlatformUtil.getMessage(e));
        // The cause is set after construction, so the original stack trace stays reachable.
        wrapped.initCause(e);
        return wrapped;
    }
}
