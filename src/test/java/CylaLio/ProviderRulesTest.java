/*
 * Checks single rules of the provider without going through JDBC. It covers which WHERE criteria a
 * prepared QueryPlan keeps as pushed to the service, how RequestParams turns a WHERE clause into a
 * request path and query string, how client-side paging moves its start parameter, and the message
 * given when a path value is missing. connection and plan build settings and a plan with
 * DataAccessor.prepare alone. The paging test runs its own HttpServer on a free local port and
 * stops it in a finally block.
 */
package CylaLio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The provider's rules one by one: pushdown, URL building, paging tokens, error messages. */
public class ProviderRulesTest {

    /**
     * Every test here shares these settings: page size 2 and UserId U1. The caller's URL goes in
     * GeoLocation and so decides where requests go.
     */
    private static ConnectionSettings connection(String url) {
        Hashtable<String, Object> p = new Hashtable<String, Object>();
        p.put("OAuthAccessToken", "t1");
        p.put("GeoLocation", url);
        p.put("Pagesize", "2");
        p.put("UserId", "U1");
        return new ConnectionSettings(p);
    }

    private static QueryPlan plan(String sql) throws Exception {
        // Only prepare is called, so a plan is built and nothing is executed; the cast expects
        // prepare to return a QueryPlan.
        return (QueryPlan) new DataAccessor(connection("http://127.0.0.1:1")).prepare(
                new QueryRequest(SqlStatement.parse(sql), null, null, null));
    }

    @Test
    public void pushdownKeepsWhatTheServiceCanApply() throws Exception {
        QueryPlan p = plan("SELECT * FROM Reports WHERE ID = 'R1' AND Name = 'x'");
        // Of the two ANDed equalities only ID is pushed; Name is left to be applied to the rows.
        assertEquals(1, p.getPushed().size());
        assertEquals("ID", ((Comparison) p.getPushed().get(0)).getColumnName());
        // Under OR, Name can't be pushed, so the whole WHERE stays local and nothing is pushed.
        assertTrue(plan("SELECT * FROM Reports WHERE Name = 'x' OR ID = 'R1'").getPushed().isEmpty());
        p = plan("SELECT * FROM Entries WHERE TransactionDate >= '2024-01-08' AND ReportID = 'R1'");
        assertEquals(2, p.getPushed().size());
        // without metadata for the table nothing is pushed, and several criteria are no error
        ReportAccessFilter filter = new ReportAccessFilter();
        filter.setConnection(connection("http://127.0.0.1:1"));
        p = filter.execute(new QueryRequest(SqlStatement.parse("SELECT * FROM Nope WHERE a = '1' AND b = '2'"), null, null, null));
        assertTrue(p.getPushed().isEmpty());
    }

    private static String url(String sql) throws Exception {
        SelectQuery q = SqlStatement.parse(sql).getQuery();
        // TableDefinition is built from the three-argument create and gives applyFilter its
        // columns and keys, while RequestParams takes its column metadata from the two-argument
        // one.
        TableDefinition t = new TableDefinition(MetadataFactory.create(null, q.getTableName(), true));
        RequestParams r = new RequestParams();
        r.setColumnMeta(MetadataFactory.create(null, q.getTableName()));
        r.setStatement(q);
        String url = r.applyFilter(q.getFilter(), t.columns, t.keys);
        // isExhausted marks a filter that names a single record; the suffix lets one string
        // assertion check the URL and that mark together.
        return url + (r.isExhausted() ? " (one record)" : "");
    }

    @Test
    public void whereBecomesPathAndQueryParameters() throws Exception {
        // An equality on the key becomes a percent-encoded path segment, with the space turning
        // into %20, and names one record.
        assertEquals("/api/v3.0/expense/reports/R%201 (one record)", url("SELECT * FROM Reports WHERE ID = 'R 1'"));
        // >= becomes a gte: prefix on the value, which is widened to a timestamp at midnight with
        // its colons encoded; LoginId goes out as the user parameter with @ encoded.
        assertEquals("/api/v3.0/expense/entries?TransactionDate=gte:2024-01-08T00%3A00%3A00&user=a%40b",
                url("SELECT * FROM Entries WHERE TransactionDate >= '2024-01-08' AND LoginId = 'a@b'"));
        assertEquals("budget/v4/fiscalYear", url("SELECT * FROM FiscalPeriod"));
        // No connection settings are involved in url, so nothing fills userid and applyFilter
        // throws before any request.
        ConcurException e = assertThrows(ConcurException.class, () -> url("SELECT * FROM ReportComments WHERE ReportId = 'R1'"));
        assertEquals("The WHERE clause must give a value for userid (for example userid = 'value').", e.getMessage());
    }

    @Test
    public void clientPagingStartsEachPageAfterTheLast() throws Exception {
        // a service that gives totalResults and takes start as the first row's number
        final List<String> starts = new ArrayList<String>();
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            String q = ex.getRequestURI().getQuery();
            // Takes the digits after start=; a query without start= is left whole by replaceAll,
            // and parseInt then throws.
            int start = Integer.parseInt(q.replaceAll(".*start=(\\d+).*", "$1"));
            starts.add(String.valueOf(start));
            StringBuilder rows = new StringBuilder();
            // Row numbers run from start, two at a time and below 6: start 1 gives T1 and T2,
            // start 3 gives T3 and T4, start 5 gives T5 alone.
            for (int i = start; i < Math.min(start + 2, 6); i++) {
                rows.append(rows.length() == 0 ? "" : ",").append("{\"TripId\":\"T").append(i).append("\"}");
            }
            byte[] body = ("{\"totalResults\":5,\"ConnectResponse\":{\"Data\":{\"ItineraryInfoList\":{\"ItineraryInfo\":["
                    + rows + "]}}}}").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        s.start();
        try {
            DataAccessor a = new DataAccessor(connection("http://127.0.0.1:" + s.getAddress().getPort()));
            RowSource rows = a.execute(a.prepare(new QueryRequest(SqlStatement.parse("SELECT * FROM Trips"), null, null, null)), null, -1);
            List<Object> ids = new ArrayList<Object>();
            while (rows.moveNext()) {
                ids.add(rows.getValue(0));
            }
            assertEquals(Arrays.asList("T1", "T2", "T3", "T4", "T5"), ids);
            // Each page starts after the last row received: 1, then 1 + 2, then 3 + 2. After T5,
            // the fifth of totalResults 5, no fourth start is requested.
            assertEquals(Arrays.asList("1", "3", "5"), starts);
        } finally {
            s.stop(0);
        }
    }
}
