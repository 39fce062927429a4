package CylaLio;

/** Where a child column's value goes in a JSON body, and how it is written (JsonTypes). */
public class PathInfo {
    public final String path;
    public final int type;

    /**
     * The name is not kept; only the path and the type are stored.
     */
    public PathInfo(String name, String path, int type) {
        this.path = path;
        this.type = type;
    }
}
