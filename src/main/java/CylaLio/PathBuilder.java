/*
 * Keeps an ordered list of path segments that callers append and remove, and on toString joins
 * them with the separator from its PathOptions, after writing that separator options.leading
 * times.
 */
package CylaLio;

import java.util.ArrayList;

/** Builds a path segment by segment, e.g. "/json/Items/Name". */
public class PathBuilder {
    private final PathOptions options;
    private final ArrayList<String> segments = new ArrayList<String>();

    public PathBuilder(PathOptions options) {
        this.options = options;
    }

    public void clear() {
        segments.clear();
    }

    public void append(String segment) {
        segments.add(segment);
    }

    /** Drops the last segment, if any. */
    public void removeLast() {
        if (!segments.isEmpty()) {
            segments.remove(segments.size() - 1);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // With leading 1, separator '/' and segments json, Items, Name the result is
        // "/json/Items/Name"; with no segments only the leading separators remain.
        for (int i = 0; i < options.leading; i++) {
            sb.append(options.separator);
        }
        for (int i = 0; i < segments.size(); i++) {
            if (i > 0) {
                sb.append(options.separator);
            }
            sb.append(segments.get(i));
        }
        return sb.toString();
    }
}
