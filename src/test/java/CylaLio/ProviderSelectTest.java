/*
 * Runs SELECTs through DataAccessor against the StandIn server the class inherits, covering each
 * paging mode, paths with placeholders, XML views and user criteria. connection puts extra name,
 * value pairs over a base of page size 2. select prepares and executes a query and renders each
 * row as space-separated column=value pairs. project keeps only the chosen pairs, so assertions
 * ignore the other columns.
 */
package CylaLio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.Test;

/** SELECT through the data accessor against the stand-in server. */
public class ProviderSelectTest extends StandIn {
    /** Settings of a connection to the stand-in, with pages of two. */
    private static ConnectionSettings connection(String... settings) {
        Hashtable<String, Object> p = new Hashtable<String, Object>();
        p.put("InitiateOAuth", "OFF");
        p.put("OAuthAccessToken", "t1");
        p.put("GeoLocation", "http://127.0.0.1:" + server.getAddress().getPort());
        p.put("Pagesize", "2");
        // Settings come as name, value pairs and overwrite base ones of the same name; an odd
        // count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < settings.length; i += 2) {
            p.put(settings[i], settings[i + 1]);
        }
        return new ConnectionSettings(p);
    }

    /** The rows as "column=value" lists, one string per row. */
    private static List<String> select(ConnectionSettings c, String sql) throws Exception {
        DataAccessor accessor = new DataAccessor(c);
        RowSource rows = accessor.execute(accessor.prepare(new QueryRequest(SqlStatement.parse(sql), null, null, null)), null, -1);
        ColumnMeta[] cols = rows.getColumns();
        List<String> out = new ArrayList<String>();
        while (rows.moveNext()) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < cols.length; i++) {
                // Values are appended as text, so a null shows as null; only the first pair has no
                // leading space.
                b.append(i == 0 ? "" : " ").append(cols[i].getName()).append('=').append(rows.getValue(i));
            }
            out.add(b.toString());
        }
        return out;
    }

    @Test
    public void everyPagingModeContinuesAndStops() throws Exception {
        ConnectionSettings c = connection("UserId", "U1");
        // NEXTPAGE, HYBRID_TOKEN, CLIENT, NEXTLINK, NONE; page size 2, so the first four take two pages
        assertEquals(3, select(c, "SELECT * FROM Reports").size());
        assertEquals(3, select(c, "SELECT * FROM Users").size());
        assertEquals(3, select(c, "SELECT * FROM Trips").size());
        assertEquals(3, select(c, "SELECT * FROM Attendees").size());
        assertEquals(2, select(c, "SELECT * FROM AttendeeTypes").size());
    }

    @Test
    public void placeholderPathsAndXmlViews() throws Exception {
        // userid from the UserId setting, contexttype from its default, reportid from the WHERE
        List<String> comments = select(connection("UserId", "U1"), "SELECT * FROM ReportComments WHERE ReportId = 'RV1'");
        assertEquals(2, comments.size());
        // ReportId and ContextType come back as columns of each row, filled from the WHERE and
        // from the default.
        assertTrue(comments.get(0).contains("ReportId=RV1") && comments.get(0).contains("ContextType=TRAVELER"));
        // an XML itinerary: one row per segment charge, with the booking's values
        List<String> charges = project(select(connection(), "SELECT * FROM TripBookingSegmentCharges WHERE TripId = 'T1'"),
                "RecordLocator", "Vendor", "Amount");
        // The first booking gives two charge rows sharing its locator and vendor, and the second
        // booking gives one.
        assertEquals(Arrays.asList("RecordLocator=ABC123 Vendor=UA Amount=320.00", "RecordLocator=ABC123 Vendor=UA Amount=40.00",
                "RecordLocator=HTL778 Vendor=HH Amount=189.00"), charges);
        // Without a UserId setting or a ReportId in the WHERE, the placeholders of the path have
        // no values, so select throws.
        assertThrows(ConcurException.class, () -> select(connection(), "SELECT * FROM ReportComments"));
    }

    @Test
    public void userCriteriaAndPseudoColumns() throws Exception {
        // LoginId resolves the UserId and restricts Reports to the user's; LoginId is shown only when named
        ConnectionSettings c = connection("LoginId", "alice@example.com");
        List<String> reports = select(c, "SELECT * FROM Reports");
        // Two of the reports belong to the user that LoginId resolves to.
        assertEquals(2, reports.size());
        assertFalse(reports.get(0).contains("LoginId="));
        assertTrue(select(c, "SELECT ID, LoginId FROM Reports").get(0).contains("LoginId=alice@example.com"));
        // The UserId resolved from LoginId also fills the userid placeholder of ReportComments,
        // with no UserId setting given.
        assertEquals(2, select(c, "SELECT * FROM ReportComments WHERE ReportId = 'RV1'").size());
    }

    static List<String> project(List<String> rows, String... columns) {
        List<String> out = new ArrayList<String>();
        for (String row : rows) {
            StringBuilder b = new StringBuilder();
            // Splits only at a space followed by a word and '=', so a value holding spaces stays
            // whole; a value that itself holds such a word= is split there.
            for (String part : row.split(" (?=\\w+=)")) {
                for (String c : columns) {
                    // Matches the full column name before '='; the kept pairs follow the row's
                    // order, not the order of columns.
                    if (part.startsWith(c + "=")) {
                        b.append(b.length() == 0 ? "" : " ").append(part);
                    }
                }
            }
            out.add(b.toString());
        }
        return out;
    }
}
