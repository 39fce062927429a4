/*
 * Parses a JSON or XML response body into a tree of ResponseNode values and follows paths through
 * that tree. read checks the first non-blank byte and the content type, then hands off to readJson
 * or readXml; both build a nameless root object and hang the document under it. select maps a set
 * of nodes forward one path segment at a time, and valueAt uses select to reach a node. value then
 * gives back either a scalar's text or the reached subtree serialized again by writeJson or
 * writeXml. Nodes change only while a reader builds them; readXml sets an element's text when its
 * end tag arrives, after its children were added.
 */
package CylaLio;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonFactoryBuilder;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.json.JsonReadFeature;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * One node of a parsed JSON or XML response: an object (or element) with named children, an array, a text
 * value or null. A document is a nameless object whose child is the JSON value named "json", or the XML root
 * element. Paths such as /json/Items/Name name children ignoring case; "*" names every child and "[n]" the
 * n-th (from 1) of the nodes reached so far. With flattening, a path that reaches an array names each of its
 * elements.
 */
class ResponseNode {
    /**
     * The four node kinds; the kind is fixed at construction and decides how isText, value and
     * writeJson treat the node.
     */
    static final int OBJECT = 0;
    static final int ARRAY = 1;
    static final int TEXT = 2;
    static final int NULL = 3;

    final String name;
    final int kind;
    final boolean xml;
    /**
     * For TEXT nodes the scalar as parsed; for XML elements the trimmed characters after the last
     * child's end tag (or after the start tag when there is no child).
     */
    String text;
    /**
     * True only for JSON string tokens, so writeJson escapes and quotes the text; numbers and
     * booleans are written back raw, exactly as parsed.
     */
    boolean quoted;
    final List<ResponseNode> children = new ArrayList<ResponseNode>();

    ResponseNode(String name, int kind, boolean xml) {
        this.name = name;
        this.kind = kind;
        this.xml = xml;
    }

    /** XML when the content type says so or the body starts with '<'; JSON otherwise. Null for an empty body. */
    static ResponseNode read(byte[] body, String contentType) throws Exception {
        int i = 0;
        // Skips leading whitespace so a body of blanks counts as empty; a byte widens to a
        // negative int above 127, and such bytes are never taken as whitespace.
        while (i < body.length && Character.isWhitespace(body[i])) {
            i++;
        }
        if (i == body.length) {
            return null;
        }
        // The first non-blank byte wins over the content type: a body starting with '<' is read as
        // XML even when the content type names JSON.
        if (body[i] == '<' || PlatformUtil.contains(contentType, "xml", true)) {
            return readXml(new ByteArrayInputStream(body));
        }
        return readJson(new ByteArrayInputStream(body), true);
    }

    static ResponseNode readJson(InputStream in, boolean tolerant) throws IOException {
        JsonFactoryBuilder builder = new JsonFactoryBuilder();
        // Relaxed syntax: comments, single quotes, trailing commas, unquoted field names, NaN and
        // Infinity, and raw control characters inside strings; read always asks for it.
        if (tolerant) {
            builder.enable(JsonReadFeature.ALLOW_JAVA_COMMENTS, JsonReadFeature.ALLOW_SINGLE_QUOTES,
                    JsonReadFeature.ALLOW_TRAILING_COMMA, JsonReadFeature.ALLOW_UNQUOTED_FIELD_NAMES,
                    JsonReadFeature.ALLOW_NON_NUMERIC_NUMBERS, JsonReadFeature.ALLOW_UNESCAPED_CONTROL_CHARS);
        }
        try (JsonParser p = builder.build().createParser(in)) {
            // An input holding no token at all gives null, the same as an empty body.
            if (p.nextToken() == null) {
                return null;
            }
            ResponseNode doc = new ResponseNode("", OBJECT, false);
            // The top value is wrapped under the name "json" whatever its kind, so JSON paths
            // always begin with /json.
            doc.children.add(readJsonValue(p, "json"));
            return doc;
        }
    }

    private static ResponseNode readJsonValue(JsonParser p, String name) throws IOException {
        JsonToken t = p.currentToken();
        if (t == JsonToken.START_OBJECT) {
            ResponseNode node = new ResponseNode(name, OBJECT, false);
            // Each pass reads a field name, steps to its value and recurses; the loop ends on
            // END_OBJECT, and a repeated field name keeps both children in order.
            while (p.nextToken() == JsonToken.FIELD_NAME) {
                String field = p.currentName();
                p.nextToken();
                node.children.add(readJsonValue(p, field));
            }
            return node;
        }
        if (t == JsonToken.START_ARRAY) {
            ResponseNode node = new ResponseNode(name, ARRAY, false);
            while (p.nextToken() != JsonToken.END_ARRAY) {
                // Elements take the array's own name, so a row built from a flattened element is
                // named like the array.
                node.children.add(readJsonValue(p, name));
            }
            return node;
        }
        if (t == JsonToken.VALUE_NULL) {
            return new ResponseNode(name, NULL, false);
        }
        // Any other scalar token (string, number, true or false) becomes a TEXT node holding the
        // token text.
        ResponseNode node = new ResponseNode(name, TEXT, false);
        node.text = p.getText();
        node.quoted = t == JsonToken.VALUE_STRING;
        return node;
    }

    static ResponseNode readXml(InputStream in) throws Exception {
        XMLInputFactory f = XMLInputFactory.newInstance();
        // DTDs are off; namespace awareness makes getLocalName drop prefixes, so <ns:Item> becomes
        // a node named Item.
        f.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        f.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, true);
        XMLStreamReader r = f.createXMLStreamReader(in);
        try {
            ResponseNode doc = new ResponseNode("", OBJECT, true);
            List<ResponseNode> stack = new ArrayList<ResponseNode>();
            stack.add(doc);
            StringBuilder text = new StringBuilder();
            while (r.hasNext()) {
                int ev = r.next();
                if (ev == XMLStreamConstants.START_ELEMENT) {
                    ResponseNode node = new ResponseNode(r.getLocalName(), OBJECT, true);
                    for (int i = 0; i < r.getAttributeCount(); i++) {
                        // Attributes become TEXT children named with a leading "@", added before
                        // any child element; isText, "*" and writeXml recognize them only by that
                        // prefix.
                        ResponseNode attr = new ResponseNode("@" + r.getAttributeLocalName(i), TEXT, true);
                        attr.text = r.getAttributeValue(i);
                        node.children.add(attr);
                    }
                    // The stack top is the open parent: the new element is appended to it, then
                    // pushed so its own children land under it.
                    stack.get(stack.size() - 1).children.add(node);
                    stack.add(node);
                    text.setLength(0);
                } else if (ev == XMLStreamConstants.CHARACTERS || ev == XMLStreamConstants.CDATA) {
                    // Character and CDATA events are appended because the reader may split one run
                    // of text into several events.
                    text.append(r.getText());
                } else if (ev == XMLStreamConstants.END_ELEMENT) {
                    ResponseNode node = stack.remove(stack.size() - 1);
                    // The buffer was cleared at every start and end tag, so for <a>x<b>y</b>z</a>
                    // b gets "y" and a gets "z".
                    node.text = text.toString().trim();
                    text.setLength(0);
                }
            }
            // Unlike JSON there is no wrapper: the root's one child is the document element, so
            // XML paths start with its name.
            return doc;
        } finally {
            r.close();
        }
    }

    /** An XML element without child elements is a text value. */
    boolean isText() {
        if (kind == TEXT) {
            return true;
        }
        // A JSON object or array is never text, even when empty; an XML element with only "@"
        // children (or none) is.
        if (!xml || kind != OBJECT) {
            return false;
        }
        for (ResponseNode c : children) {
            if (!c.name.startsWith("@")) {
                return false;
            }
        }
        return true;
    }

    static String[] split(String path, char separator) {
        return Util.tokenize(path, true, String.valueOf(separator));
    }

    /** The nodes the path names from this node. */
    List<ResponseNode> select(String[] segments, int from, int to, boolean flatten) {
        List<ResponseNode> current = new ArrayList<ResponseNode>();
        current.add(this);
        // The node set starts as this node alone and each segment replaces it; once empty it stays
        // empty for every later segment.
        for (int i = from; i < to; i++) {
            String seg = segments[i];
            List<ResponseNode> next = new ArrayList<ResponseNode>();
            if (seg.startsWith("[") && seg.endsWith("]")) {
                // "[n]" picks from the nodes reached so far, not from their children: in
                // /Items/Item/[2] it keeps the second Item. A non-numeric or out-of-range index
                // gives an empty set.
                int n = PlatformUtil.parseInt(seg.substring(1, seg.length() - 1), 0);
                if (n >= 1 && n <= current.size()) {
                    next.add(current.get(n - 1));
                }
            } else {
                for (ResponseNode node : current) {
                    for (ResponseNode c : node.children) {
                        // "*" matches every child that is not an attribute; any other segment
                        // matches names ignoring case, so "@id" reaches an attribute.
                        if (seg.equals("*") ? !c.name.startsWith("@") : c.name.equalsIgnoreCase(seg)) {
                            addFlattened(next, c, flatten);
                        }
                    }
                }
            }
            current = next;
        }
        return current;
    }

    private static void addFlattened(List<ResponseNode> list, ResponseNode node, boolean flatten) {
        // Flattening recurses, so nested arrays unwrap fully: [[1,2],[3]] adds three nodes 1, 2
        // and 3.
        if (node.kind == ARRAY && flatten) {
            for (ResponseNode e : node.children) {
                addFlattened(list, e, true);
            }
        } else {
            list.add(node);
        }
    }

    /**
     * The value the path names: the text of a value, or the JSON or XML text of an object or array. A path whose
     * last step names an array gives the whole array. Null when nothing is there.
     */
    String valueAt(String[] segments, int from, boolean flatten) {
        // An empty remaining path names this node itself.
        if (from >= segments.length) {
            return value();
        }
        String last = segments[segments.length - 1];
        // A trailing "*" or index is resolved by select over the whole path, and the first node
        // found gives the value.
        if (last.equals("*") || last.startsWith("[")) {
            List<ResponseNode> found = select(segments, from, segments.length, flatten);
            return found.isEmpty() ? null : found.get(0).value();
        }
        // Otherwise the last step is looked up directly among the parents' children and is not
        // flattened, so a final array comes back whole; the first matching child across all
        // parents wins.
        for (ResponseNode parent : select(segments, from, segments.length - 1, flatten)) {
            for (ResponseNode c : parent.children) {
                if (c.name.equalsIgnoreCase(last)) {
                    return c.value();
                }
            }
        }
        return null;
    }

    String value() {
        if (kind == NULL) {
            return null;
        }
        if (isText()) {
            return text;
        }
        try {
            // XML nodes are written back as XML and JSON nodes as JSON, so a value keeps its
            // source format.
            if (xml) {
                StringBuilder sb = new StringBuilder();
                writeXml(sb);
                return sb.toString();
            }
            StringWriter w = new StringWriter();
            try (JsonGenerator g = new JsonFactory().createGenerator(w)) {
                writeJson(g);
            }
            return w.toString();
        } catch (IOException e) {
            return null;
        }
    }

    private void writeJson(JsonGenerator g) throws IOException {
        if (kind == OBJECT) {
            g.writeStartObject();
            for (ResponseNode c : children) {
                // Only JSON nodes get here, since value sends XML to writeXml; each child's node
                // name becomes its field name.
                g.writeFieldName(c.name);
                c.writeJson(g);
            }
            g.writeEndObject();
        } else if (kind == ARRAY) {
            g.writeStartArray();
            for (ResponseNode c : children) {
                c.writeJson(g);
            }
            g.writeEndArray();
        } else if (kind == NULL) {
            g.writeNull();
        } else {
            // Quoted strings go through writeString for escaping; unquoted texts are written raw,
            // so they must already be valid JSON.
            if (quoted) {
                g.writeString(text);
            } else {
                g.writeRawValue(text);
            }
        }
    }

    private void writeXml(StringBuilder sb) {
        // Names are the local names kept by readXml, so the output carries no namespace prefixes
        // or declarations.
        sb.append('<').append(name);
        for (ResponseNode c : children) {
            if (c.name.startsWith("@")) {
                sb.append(' ').append(c.name.substring(1)).append("=\"").append(escapeXml(c.text)).append('"');
            }
        }
        sb.append('>');
        // An element with child elements writes only those children; its own kept text is not
        // written.
        if (isText()) {
            sb.append(escapeXml(text));
        } else {
            for (ResponseNode c : children) {
                if (!c.name.startsWith("@")) {
                    c.writeXml(sb);
                }
            }
        }
        sb.append("</").append(name).append('>');
    }

    private static String escapeXml(String s) {
        // The ampersand is replaced first so the entities added afterwards are not escaped twice;
        // null text writes as empty.
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
