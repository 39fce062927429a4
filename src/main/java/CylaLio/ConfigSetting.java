package CylaLio;

/** One named setting passed to a component: a query when it has no value, else a value to set. */
public class ConfigSetting {
    private final String name;
    private final String value;

    public ConfigSetting(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public boolean isNamed(String settingName) {
        // Names match ignoring case.
        return name.equalsIgnoreCase(settingName);
    }

    public boolean isQuery() {
        return value == null;
    }

    public String stringValue() {
        return value;
    }

    public boolean boolValue() {
        return PlatformUtil.toBoolean(value, false);
    }

    public int intValue() {
        // Surrounding spaces are allowed. Text that isn't a number throws NumberFormatException,
        // and a query's null value throws NullPointerException.
        return Integer.parseInt(value.trim());
    }
}
