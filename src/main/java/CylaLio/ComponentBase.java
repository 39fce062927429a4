package CylaLio;

/** Base of the components: the settings every component shares (UseFIPSCompliantAPI). */
public class ComponentBase {
    /** FIPS mode is process-wide: setting it on one component sets it for all. */
    static boolean fipsMode = false;
    protected static final byte[] DEFAULT_BYTES = new byte[0];

    public ComponentBase(Object settings) {
    }

    /** Answers a query with the value as text, returns "" after a set; other names are an error. */
    protected String getSetProperty(ConfigSetting property) throws ComponentException {
        // The setting name matches ignoring case. A query returns the current mode as "true" or
        // "false".
        if (property.isNamed("UseFIPSCompliantAPI")) {
            if (property.isQuery())
                return "" + fipsMode;
            // Sets the mode for every component in the process.
            fipsMode = property.boolValue();
            return "";
        }
        // Any other setting name fails with code 10100.
        throw new ComponentException(10100, "Unknown setting: " + property.getName());
    }

    /** The base keeps no per-component state (fipsMode is process-wide), so there is nothing to reset. */
    protected void resetBase(boolean all) {
    }
}
