package CylaLio;

/** A QueryParameter the filter builder holds until the URL is built: name = value. */
public class PendingFilter extends QueryParameter {

    public PendingFilter(String name, String value) {
        // The filter name doubles as the column name, and the separator is "=".
        super(name, value, name, "=");
    }

    protected PendingFilter(String name, String value, String columnName, String separator) {
        super(name, value, columnName, separator);
    }
}
