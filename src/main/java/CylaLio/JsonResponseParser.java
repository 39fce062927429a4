package CylaLio;

import java.io.InputStream;
import java.util.ArrayList;

/** Reads JSON responses (jackson-core); the document is addressed as /json. */
public class JsonResponseParser extends ResponseParser {
    /**
     * Defaults to 0, strict JSON.
     */
    private int mode;

    public JsonResponseParser(RequestContext context) {
        super(context);
    }

    /** Mode 1 tolerates relaxed JSON: comments, single quotes, unquoted names, trailing commas. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPathSeparator(char pathSeparator) {
        this.pathSeparator = pathSeparator;
    }

    public void setNextPagePaths(ArrayList<String> nextPagePaths) {
        this.nextPagePaths = nextPagePaths;
    }

    /** The row path when no table path is set. */
    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    @Override
    protected ResponseNode read(InputStream in) throws Exception {
        // Only mode 1 relaxes parsing; any other value reads strict JSON.
        return ResponseNode.readJson(in, mode == 1);
    }
}
