package CylaLio;

/** The write a column check is for. */
public enum Operation {
    /**
     * A check applies to one of these two writes only.
     */
    INSERT, UPDATE
}
