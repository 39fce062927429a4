package CylaLio;

/** A value a WHERE comparison may give a column (the callers pass none). */
public class FilterValue {
}
