package CylaLio;

/** Counts the rows a write changed, in the context value "rowsaffected". */
public class ResultMarker {

    /** Adds rows (1 for a row written, 0 for a failed one) to the count. */
    public static void mark(RequestContext context, int rows) throws OperationException {
        Object count = context.getValue("rowsaffected");
        // A missing count starts at 0; a stored value must be an Integer or the cast throws.
        context.putValue("rowsaffected", (count == null ? 0 : (Integer) count) + rows);
    }
}
