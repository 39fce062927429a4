package CylaLio;

/** How a PathBuilder writes a path: the separator style (1 = '.', 2 = '/') and how many separators lead. */
public class PathOptions {
    final char separator;
    final int leading;

    public PathOptions(int style, int leading) {
        // Any style other than 1, including 0, gives '/'.
        this.separator = style == 1 ? '.' : '/';
        this.leading = leading;
    }
}
