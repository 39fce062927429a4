package CylaLio;

/** A value a WHERE comparison may give a column. */
public class FilterValue {
    final String value;

    public FilterValue(String value) {
        this.value = value;
    }
}
