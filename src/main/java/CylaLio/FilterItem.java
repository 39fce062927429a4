package CylaLio;

/** A PendingFilter made from a WHERE comparison, which it remembers as its source. */
public class FilterItem extends PendingFilter {
    private Object source;

    public FilterItem(String name, String value, String columnName, String separator) {
        super(name, value, columnName, separator);
    }

    public FilterItem withSource(Object source) {
        this.source = source;
        // Returns this, so the source can be set in the same expression as the constructor.
        return this;
    }

    public Object getSource() {
        return source;
    }

    /** A filter with a name and a value can be sent. */
    public boolean isValid() {
        // Both must be non-empty; a filter missing either is not sent.
        return !PlatformUtil.isEmpty(name) && !PlatformUtil.isEmpty(value);
    }
}
