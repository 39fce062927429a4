package CylaLio;

import java.io.InputStream;

/** Reads XML responses (JDK StAX); paths start at the root element's name, e.g. /Itinerary/Bookings/Booking. */
public class XmlResponseParser extends ResponseParser {

    public XmlResponseParser(RequestContext context) {
        super(context);
    }

    /** The row path when no table path is set; "/" makes the root element the row. */
    public void setRootElement(String rootElement) {
        this.rootPath = rootElement.equals("/") ? "/*" : rootElement;
    }

    @Override
    protected ResponseNode read(InputStream in) throws Exception {
        return ResponseNode.readXml(in);
    }
}
