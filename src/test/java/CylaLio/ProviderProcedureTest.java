/*
 * Runs stored procedures through DataAccessor.executeProcedure, using ConnectionSettings that
 * point GeoLocation at the inherited server and carry access token t1. Inputs are a Hashtable
 * built from name, value pairs. One test shows UploadReceiptImage refusing to run with neither
 * FileLocation nor Content. The other shows RefreshOAuthAccessToken returning a new token in
 * column 1 and writing it back into the settings it was given.
 */
package CylaLio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;
import org.junit.jupiter.api.Test;

/** The stored procedures against the stand-in server. */
public class ProviderProcedureTest extends StandIn {
    /**
     * Fresh settings on each call, since RefreshOAuthAccessToken replaces the OAuthAccessToken
     * held in them.
     */
    private static ConnectionSettings connection() {
        Hashtable<String, Object> p = new Hashtable<String, Object>();
        p.put("OAuthAccessToken", "t1");
        p.put("AuthScheme", "OAuth");
        p.put("Region", "US");
        p.put("OAuthClientId", "client1");
        p.put("GeoLocation", "http://127.0.0.1:" + server.getAddress().getPort());
        return new ConnectionSettings(p);
    }

    private static Hashtable<String, Object> inputs(Object... pairs) {
        // Arguments are name, value pairs; the names are cast to String, so each even position
        // must hold one.
        Hashtable<String, Object> in = new Hashtable<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            in.put((String) pairs[i], pairs[i + 1]);
        }
        return in;
    }

    @Test
    public void uploadReceiptImageNeedsAFileOrContent() throws Exception {
        ConnectionSettings c = connection();
        // Empty inputs give neither FileLocation nor Content, so the procedure throws
        // ConcurException with this message.
        ConcurException e = assertThrows(ConcurException.class, () -> new DataAccessor(c).executeProcedure("UploadReceiptImage", inputs()));
        assertEquals("FileLocation or Content must be set.", e.getMessage());
    }

    @Test
    public void oauthProcedures() throws Exception {
        ConnectionSettings c = connection();
        RowSource out = new DataAccessor(c).executeProcedure("RefreshOAuthAccessToken", inputs("OAuthRefreshToken", "refresh-seed-1"));
        assertTrue(out.moveNext());
        // Column 1 of the single row is the new access token; it differs from t1 and has been
        // stored back into the same settings.
        assertNotEquals("t1", out.getValue(1));
        assertEquals(out.getValue(1), c.get("OAuthAccessToken"));
        // An unknown refresh token raises ConcurException with this message.
        ConcurException e = assertThrows(ConcurException.class,
                () -> new DataAccessor(c).executeProcedure("RefreshOAuthAccessToken", inputs("OAuthRefreshToken", "nope")));
        assertEquals("The refresh token is not valid", e.getMessage());
    }
}
