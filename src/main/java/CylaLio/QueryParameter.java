package CylaLio;

/**
 * A parameter of a request URL: name, value, the column it comes from and the separator written between name
 * and value ("=", or "=gt:" and the like). PendingFilter and FilterItem are this parameter as the filter
 * builder names it.
 */
public class QueryParameter {
    public String name;
    public String value;
    public String columnName;
    /**
     * Only a parameter whose separator is exactly "=" can fill a URL placeholder in buildPath.
     */
    public String separator;

    public QueryParameter(String name, String value, String columnName, String separator) {
        this.name = name;
        this.value = value;
        this.columnName = columnName;
        this.separator = separator;
    }
}
