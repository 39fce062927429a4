package CylaLio;

import java.util.Hashtable;

/** The settings a projection evaluates with: the source's columns, case rules and engine options. */
public class QueryContext {
    private final ConnectionSettings settings;
    private final ColumnMeta[] sourceColumns;
    private final Hashtable<ConnectionOption, String> options = new Hashtable<ConnectionOption, String>();

    public QueryContext(ConnectionSettings settings, Object unused, ColumnMeta[] sourceColumns) {
        this.settings = settings;
        this.sourceColumns = sourceColumns;
    }

    public void setOption(ConnectionOption option, String value) {
        options.put(option, value);
    }

    /** The option set here, else the caller's default. */
    public boolean isEnabled(ConnectionOption option, boolean defaultValue) {
        String value = options.get(option);
        return value != null ? PlatformUtil.toBoolean(value.equalsIgnoreCase("Disable") ? "false" : value, defaultValue) : defaultValue;
    }

    /** Text comparisons follow case when QueryEngineMode is CaseSensitive. */
    public boolean isCaseSensitive() {
        return PlatformUtil.equalsIgnoreCase("CaseSensitive", settings.get("QueryEngineMode"));
    }

    public ColumnMeta[] getSourceColumns() {
        return sourceColumns;
    }
}
