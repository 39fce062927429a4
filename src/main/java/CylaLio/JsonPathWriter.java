/*
 * Collects values into a tree of LinkedHashMaps, ArrayLists and leaf pairs of value and type, then
 * serialises the tree with jackson-core in toString. Members come out in the order they were first
 * written, and writing the same path again replaces its leaf.
 */
package CylaLio;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a JSON document from values written at paths: "/json/a/b" is member b of member a of the root,
 * "/json[0]/a" member a of the root array's first element, "items[2]" the third element of array items (empty
 * segments are skipped). Values are written as text, or as they are for numbers, booleans and RAW JSON.
 */
public class JsonPathWriter {
    private Object root = new LinkedHashMap<String, Object>();

    /** The root is an array instead of an object. */
    public void setArrayRoot(boolean arrayRoot) {
        // Replaces the whole tree, so values written before the call are dropped.
        root = arrayRoot ? new ArrayList<Object>() : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    public void write(String path, String value, int jsonType) {
        Object node = root;
        String[] segments = Util.tokenize(path, true, "/");
        for (int i = 0; i < segments.length; i++) {
            String seg = segments[i];
            int index = -1;
            if (seg.endsWith("]") && seg.indexOf('[') >= 0) {
                // An index that does not parse becomes 0.
                index = PlatformUtil.parseInt(seg.substring(seg.indexOf('[') + 1, seg.length() - 1), 0);
                seg = seg.substring(0, seg.indexOf('['));
            }
            boolean last = i == segments.length - 1;
            Object child = new Object[] {value, jsonType};
            // A first segment named json stands for the root itself, not a member; with an index,
            // as in /json[0], the root must be an array or the list cast fails.
            if (i == 0 && seg.equals("json")) {
                child = root;
            } else if (!last || index >= 0) {
                Object existing = ((Map<String, Object>) node).get(seg);
                child = existing != null ? existing : index >= 0 ? new ArrayList<Object>() : new LinkedHashMap<String, Object>();
                ((Map<String, Object>) node).put(seg, child);
            } else {
                ((Map<String, Object>) node).put(seg, child);
            }
            if (index >= 0) {
                List<Object> list = (List<Object>) child;
                // The array is padded with empty objects up to the index, so items[2] on an empty
                // array adds three objects; padding that is never written serialises as {}.
                while (list.size() <= index) {
                    list.add(new LinkedHashMap<String, Object>());
                }
                child = list.get(index);
                if (last) {
                    // An indexed last segment replaces that element with the leaf.
                    list.set(index, new Object[] {value, jsonType});
                }
            }
            node = child;
        }
    }

    @Override
    public String toString() {
        StringWriter w = new StringWriter();
        try (JsonGenerator g = new JsonFactory().createGenerator(w)) {
            write(g, root);
        } catch (IOException e) {
            // A StringWriter cannot fail on I/O in practice, so any IOException surfaces
            // unchecked.
            throw new IllegalStateException(e);
        }
        return w.toString();
    }

    @SuppressWarnings("unchecked")
    private static void write(JsonGenerator g, Object node) throws IOException {
        if (node instanceof Map) {
            g.writeStartObject();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
                g.writeFieldName(e.getKey());
                write(g, e.getValue());
            }
            g.writeEndObject();
        } else if (node instanceof List) {
            g.writeStartArray();
            for (Object o : (List<Object>) node) {
                write(g, o);
            }
            g.writeEndArray();
        } else {
            Object[] v = (Object[]) node;
            String value = (String) v[0];
            int type = (Integer) v[1];
            if (value == null) {
                g.writeNull();
            } else if (type == JsonTypes.RAW || type == Types.BOOLEAN || type == Types.BIT || isNumber(type)) {
                g.writeRawValue(value);
            } else {
                g.writeString(value);
            }
        }
    }

    private static boolean isNumber(int type) {
        return type == Types.INTEGER || type == Types.BIGINT || type == Types.SMALLINT || type == Types.TINYINT
                || type == Types.DOUBLE || type == Types.FLOAT || type == Types.REAL || type == Types.DECIMAL || type == Types.NUMERIC;
    }
}
