package CylaLio;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/** A JsonResponseParser that, when buffered, reads the whole response into memory before parsing it. */
public class BufferedJsonResponseParser extends JsonResponseParser {
    private boolean buffered;

    public BufferedJsonResponseParser(RequestContext context) {
        super(context);
    }

    public void setBuffered(boolean buffered) {
        this.buffered = buffered;
    }

    @Override
    protected ResponseNode read(InputStream in) throws Exception {
        // When buffered, the whole stream is read first, so the response must fit in memory.
        // Otherwise the stream is passed on as it is.
        return super.read(buffered ? new ByteArrayInputStream(in.readAllBytes()) : in);
    }
}
