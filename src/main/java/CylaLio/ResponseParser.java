package CylaLio;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Turns a response into rows. The table paths name the row elements: the first is the repeat path and each
 * further one a sub-repeat path inside it, so one row is made per innermost element (an element without
 * inner elements still makes one row). The column paths (path to column name) are absolute; a column takes
 * its value from the deepest row element its path lies in, or from the document. Each row is put into the
 * context's request item and handed to the row processor (or committed when there is none); without column
 * paths a row holds the row element's own values by name.
 * JsonResponseParser and XmlResponseParser are its kinds; ResultHandler and ResultCursor are its other names.
 */
public abstract class ResponseParser implements ResultHandler, ResultCursor {
    protected final RequestContext context;
    protected RowProcessor rowProcessor;
    protected ErrorHandler errorHandler;
    protected ArrayList<String> tablePaths = new ArrayList<String>();
    /**
     * Raw table of path to column name; both keys and values are read as String.
     */
    protected Hashtable columnPaths = new Hashtable();
    protected boolean strictMode;
    protected boolean flattenArrays = true;
    protected char pathSeparator = '/';
    /** The table path used when none is set. */
    protected String rootPath;
    /** Paths of the next page's link or token, stored in the context's "tokenstore" when found. */
    protected ArrayList<String> nextPagePaths = new ArrayList<String>();

    public ResponseParser(RequestContext context) {
        this.context = context;
    }

    public void setRowProcessor(RowProcessor rowProcessor) {
        this.rowProcessor = rowProcessor;
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public void setTablePaths(ArrayList<String> tablePaths) {
        this.tablePaths = tablePaths;
    }

    /** Path to column name. */
    public void setColumnPaths(Hashtable columnPaths) {
        this.columnPaths = columnPaths;
    }

    /** When strict, a body that can't be read is an error; otherwise it gives no rows. */
    public void setStrictMode(boolean strictMode) {
        this.strictMode = strictMode;
    }

    /** When set, a path that reaches an array names each of its elements. */
    public void setFlattenArrays(boolean flattenArrays) {
        this.flattenArrays = flattenArrays;
    }

    /** Reads the document; null for an empty body. */
    protected abstract ResponseNode read(InputStream in) throws Exception;

    /** Reads the response, records an error message it holds and hands on its rows. */
    public void parse(InputStream in) throws ConcurException {
        ResponseNode doc;
        try {
            doc = read(in);
        } catch (Exception e) {
            // When not strict, an unreadable body gives no rows and raises nothing.
            if (strictMode) {
                throw ExceptionUtil.wrap(e);
            }
            return;
        }
        if (doc == null) {
            return;
        }
        // The error handler sees the document before any row is handed on.
        if (errorHandler != null) {
            errorHandler.inspect(doc, pathSeparator);
        }
        // The next-page token is stored even when no row paths match.
        storeNextPage(doc);

        List<String[]> levels = new ArrayList<String[]>();
        for (String path : tablePaths) {
            // Null paths and paths with no segments are skipped.
            if (path != null && ResponseNode.split(path, pathSeparator).length > 0) {
                levels.add(ResponseNode.split(path, pathSeparator));
            }
        }
        // rootPath is used only when no table path is usable.
        if (levels.isEmpty() && rootPath != null) {
            levels.add(ResponseNode.split(rootPath, pathSeparator));
        }
        if (levels.isEmpty()) {
            return;
        }
        List<String> names = new ArrayList<String>();
        List<String[]> paths = new ArrayList<String[]>();
        for (Enumeration e = columnPaths.keys(); e.hasMoreElements(); ) {
            String path = (String) e.nextElement();
            paths.add(ResponseNode.split(path, pathSeparator));
            names.add((String) columnPaths.get(path));
        }
        // stack[l] holds the current element at level l while the levels below it are expanded.
        ResponseNode[] stack = new ResponseNode[levels.size()];
        for (ResponseNode row : doc.select(levels.get(0), 0, levels.get(0).length, flattenArrays)) {
            stack[0] = row;
            expand(doc, levels, 0, stack, names, paths);
        }
    }

    private void storeNextPage(ResponseNode doc) throws ConcurException {
        for (String path : nextPagePaths) {
            List<ResponseNode> found = doc.select(ResponseNode.split(path, pathSeparator), 0,
                    ResponseNode.split(path, pathSeparator).length, false);
            // The first path naming non-empty text wins; later paths are not tried even when no
            // token store is present.
            if (!found.isEmpty() && found.get(0).isText() && !PlatformUtil.isEmpty(found.get(0).text)) {
                PageTokenStore store = (PageTokenStore) context.getValue("tokenstore");
                if (store != null) {
                    store.setToken(found.get(0).text);
                }
                return;
            }
        }
    }

    private void expand(ResponseNode doc, List<String[]> levels, int level, ResponseNode[] stack, List<String> names,
                        List<String[]> paths) throws ConcurException {
        if (level + 1 < levels.size()) {
            String[] outer = levels.get(level);
            String[] inner = levels.get(level + 1);
            // An inner path that does not continue the outer one is ignored, and the outer element
            // is itself the row.
            if (startsWith(inner, outer)) {
                List<ResponseNode> found = stack[level].select(inner, outer.length, inner.length, flattenArrays);
                // An element with no inner elements still makes one row, from itself.
                if (!found.isEmpty()) {
                    for (ResponseNode child : found) {
                        stack[level + 1] = child;
                        expand(doc, levels, level + 1, stack, names, paths);
                    }
                    return;
                }
            }
        }
        emit(doc, levels, level, stack, names, paths);
    }

    private void emit(ResponseNode doc, List<String[]> levels, int level, ResponseNode[] stack, List<String> names,
                      List<String[]> paths) throws ConcurException {
        DataItem item = context.getRequest();
        // One request item is reused for every row and cleared first, so the processor must take a
        // row's values before the next one.
        item.clear();
        item.setName(stack[level].name);
        if (paths.isEmpty()) {
            // without column paths the row holds the element's own values by name
            for (ResponseNode c : stack[level].children) {
                if (c.isText() && c.kind != ResponseNode.NULL) {
                    item.setAttribute(c.name.startsWith("@") ? c.name.substring(1) : c.name, c.text);
                }
            }
        }
        for (int i = 0; i < paths.size(); i++) {
            String[] path = paths.get(i);
            String value = null;
            boolean found = false;
            // The deepest level whose path prefixes the column path wins; the rest of the path is
            // read from that level's element.
            for (int l = level; l >= 0 && !found; l--) {
                if (startsWith(path, levels.get(l))) {
                    value = stack[l].valueAt(path, levels.get(l).length, flattenArrays);
                    found = true;
                }
            }
            if (!found) {
                // A column outside every row path is read from the document, giving the same value
                // on each row.
                value = doc.valueAt(path, 0, flattenArrays);
            }
            // A column with no value leaves its attribute unset rather than set to null.
            if (value != null) {
                item.setAttribute(names.get(i), value);
            }
        }
        if (rowProcessor != null) {
            rowProcessor.execute(context);
        } else {
            context.commit();
        }
    }

    static boolean startsWith(String[] path, String[] prefix) {
        // A prefix match of whole segments, ignoring case; an equal path counts.
        if (prefix.length > path.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (!path[i].equalsIgnoreCase(prefix[i])) {
                return false;
            }
        }
        return true;
    }
}
