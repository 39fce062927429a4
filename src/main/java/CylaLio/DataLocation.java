package CylaLio;

/** Where a command's data comes from: the service, or the cache when the Offline setting is on. */
public class DataLocation {
    private final boolean overridden;

    public DataLocation(ConnectionSettings settings) {
        // The setting is read once here; later changes to Offline are not seen.
        this.overridden = settings.getBoolean("Offline", false);
    }

    public boolean isOverridden() {
        return overridden;
    }
}
