package CylaLio;

import java.util.Hashtable;

/** The settings a projection evaluates with: case rules and engine options. */
public class QueryContext {
    private final ConnectionSettings settings;
    private final Hashtable<ConnectionOption, String> options = new Hashtable<ConnectionOption, String>();

    /**
     * The second and third arguments are not kept.
     */
    public QueryContext(ConnectionSettings settings, Object unused, ColumnMeta[] sourceColumns) {
        this.settings = settings;
    }

    public void setOption(ConnectionOption option, String value) {
        options.put(option, value);
    }

    /** The option set here, else the caller's default. */
    public boolean isEnabled(ConnectionOption option, boolean defaultValue) {
        String value = options.get(option);
        // An unset option gives the default; "Disable", in any case, counts as false; other text
        // goes to toBoolean with the same default.
        return value != null ? PlatformUtil.toBoolean(value.equalsIgnoreCase("Disable") ? "false" : value, defaultValue) : defaultValue;
    }

    /** Text comparisons follow case when QueryEngineMode is CaseSensitive. */
    public boolean isCaseSensitive() {
        // The setting is compared ignoring case.
        return PlatformUtil.equalsIgnoreCase("CaseSensitive", settings.get("QueryEngineMode"));
    }
}
