package CylaLio;

import java.util.ArrayList;

/** The XmlResponseParser as the receipt uploader sets it up: one row per element of the given name. */
public class XmlResponseReader extends XmlResponseParser {

    public XmlResponseReader(RequestContext context) {
        super(context);
    }

    public void setListener(ResponseListener listener) {
        setRowProcessor(listener);
    }

    public void setSession(SessionContext session) {
        setErrorHandler(session);
    }

    /** The row is the root element of this name. */
    public void setElementName(String name) {
        ArrayList<String> paths = new ArrayList<String>();
        // There is a single path, "/" plus the name, e.g. "Receipt" gives "/Receipt", so only root
        // elements of that name become rows.
        paths.add("/" + name);
        setTablePaths(paths);
    }
}
