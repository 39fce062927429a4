package CylaLio;

/** Wraps any failure as an OperationException; ExceptionWrapper and ErrorWrapper are the same helper. */
public class ExceptionUtil {

    public static OperationException wrap(Throwable e) {
        // An OperationException comes back unchanged, so wrapping twice adds no layer.
        if (e instanceof OperationException) {
            return (OperationException) e;
        }
        // Only a ConcurException has a source to keep; anything else gets null.
        String source = e instanceof ConcurException ? ((ConcurException) e).getSource() : null;
        return new OperationException(source, PlatformUtil.getMessage(e), e);
    }
}
