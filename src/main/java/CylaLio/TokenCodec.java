package CylaLio;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/** Reads the next page's link out of a links aggregate, e.g. [{"rel":"next","href":"https://..."}]. */
public class TokenCodec {

    /** The href of the link whose rel is "next" (or of a "next" member), or null when there is none. */
    public static String decode(String aggregate) throws Exception {
        ResponseNode doc = ResponseNode.readJson(new ByteArrayInputStream(aggregate.getBytes(StandardCharsets.UTF_8)), true);
        if (doc == null) {
            return null;
        }
        // Links are tried in order and the first one that names a next page wins.
        for (ResponseNode link : doc.select(new String[] {"json"}, 0, 1, true)) {
            if ("next".equalsIgnoreCase(link.valueAt(new String[] {"rel"}, 0, true))) {
                return link.valueAt(new String[] {"href"}, 0, true);
            }
            // A link shaped {"next":{"href":...}} counts as well as one with rel "next".
            String next = link.valueAt(new String[] {"next", "href"}, 0, true);
            if (next != null) {
                return next;
            }
        }
        return null;
    }
}
