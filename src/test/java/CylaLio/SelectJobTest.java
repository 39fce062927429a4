/*
 * Runs SELECT through DriverManager against the inherited StandIn server and checks the work done
 * on the rows after the service answers. This covers LIKE, ORDER BY, LIMIT, joins, GROUP BY and
 * aggregates, IN lists that fan out into one request per value, subqueries, MaxRows, and error
 * messages. connect gives pages of 2 and a chosen token; rows and firstColumn turn a ResultSet
 * into strings for list comparisons. The last test checks that failures leave the statement and
 * the connection usable.
 */
package CylaLio;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** SELECT from the Concur tables through DriverManager against the stand-in server. */
class SelectJobTest extends StandIn {
    static Connection connect(String token) throws SQLException {
        // Pages of 2, so any table with more than two rows is read over several requests.
        return DriverManager.getConnection(StandIn.url(server, "Pagesize=2;OAuthAccessToken=" + token));
    }

    @Test
    void selectFromTheConcurTables() throws Exception {
        try (Connection c = connect("t1"); Statement st = c.createStatement()) {
            // An equality on the key gives exactly one row.
            ResultSet rs = st.executeQuery("SELECT Id, Name FROM Reports WHERE Id = 'RPT2'");
            assertTrue(rs.next());
            assertEquals("Client dinner", rs.getString("Name"));
            assertFalse(rs.next());
            // LIKE is not sent to the service; it is applied to the rows here
            assertEquals(List.of("RPT1"), firstColumn(st.executeQuery("SELECT ID FROM Reports WHERE Name LIKE '%travel%'")));
            // ORDER BY 1 is the first column of *, here the Id. Sorting comes before LIMIT, so the
            // two highest, U3 then U2, are kept.
            assertEquals(List.of("U3", "U2"), firstColumn(st.executeQuery("SELECT * FROM Users ORDER BY 1 DESC LIMIT 2")));
            PreparedStatement ps = c.prepareStatement("SELECT ID FROM Reports WHERE Total > ? ORDER BY Total");
            ps.setDouble(1, 100);
            // The parameter binds as a double; RPT1 and RPT3 exceed 100 and come back by ascending
            // Total.
            assertEquals(List.of("RPT1", "RPT3"), firstColumn(ps.executeQuery()));
        }
    }

    /** Each row as its columns' values joined by spaces. */
    static List<String> rows(ResultSet rs) throws SQLException {
        List<String> out = new ArrayList<String>();
        while (rs.next()) {
            StringBuilder b = new StringBuilder();
            // JDBC columns count from 1; the count is read from the metadata.
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                b.append(i > 1 ? " " : "").append(rs.getString(i));
            }
            out.add(b.toString());
        }
        // Closes the ResultSet once it is read, so callers pass one they won't use again.
        rs.close();
        return out;
    }

    @Test
    void joinsAndAggregates() throws Exception {
        try (Connection c = connect("t1"); Statement st = c.createStatement()) {
            // ORDER BY 2 is e.Id, not the like-named r.ID
            assertEquals(List.of("RPT2 EN3", "RPT1 EN2", "RPT1 EN1"),
                    rows(st.executeQuery("SELECT r.ID, e.Id FROM Reports r JOIN Entries e ON e.ReportId = r.ID ORDER BY 2 DESC")));
            // The metadata of a prepared, unexecuted statement already gives the column's name,
            // without the alias of its table.
            assertEquals("ExpenseTypeName", c.prepareStatement("SELECT ExpenseTypeName FROM Reports r JOIN Entries e ON e.ReportId = r.ID")
                    .getMetaData().getColumnName(1));
            // e.* gives the entry's columns only
            assertEquals(8, st.executeQuery("SELECT e.* FROM Reports r JOIN Entries e ON e.ReportId = r.ID").getMetaData().getColumnCount());
            // a report with no entries is kept by LEFT JOIN, with nulls for the entry
            assertEquals(List.of("RPT3 null"),
                    rows(st.executeQuery("SELECT r.ID, e.Id FROM Reports r LEFT OUTER JOIN Entries e ON e.ReportId = r.ID WHERE e.Id IS NULL")));
            assertEquals(List.of("3"), firstColumn(st.executeQuery("SELECT COUNT(*) FROM Reports")));
            // Totals are summed per currency and ordered by code; the two sums add to 1827.25,
            // which AVG uses below.
            assertEquals(List.of("EUR 1310.75", "USD 516.50"),
                    rows(st.executeQuery("SELECT CurrencyCode, SUM(Total) FROM Reports GROUP BY CurrencyCode ORDER BY 1")));
            // nulls are a group of their own, and are not counted by COUNT(column)
            assertEquals(List.of("null 1", "2024-01-20 17:00:00.0 1", "2024-02-03 08:30:00.0 1"),
                    rows(st.executeQuery("SELECT SubmitDate, COUNT(*) FROM Reports GROUP BY SubmitDate ORDER BY 1")));
            // COUNT(SubmitDate) skips the one null date, giving 2. AVG(Total) is 1827.25 / 3 =
            // 609.0833…, and MAX(Name) compares as text.
            assertEquals(List.of("2 96.00 January travel 609.0833333333333"),
                    rows(st.executeQuery("SELECT COUNT(SubmitDate), MIN(Total), MAX(Name), AVG(Total) FROM Reports")));
            // Unlike ORDER BY, GROUP BY 1 isn't read as a column position, so CurrencyCode is
            // neither grouped nor aggregated.
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT CurrencyCode, COUNT(*) FROM Reports GROUP BY 1"));
            assertEquals("The column 'CurrencyCode' must be in GROUP BY or in an aggregate function.", e.getMessage());
        }
    }

    @Test
    void inOnAPathValueAndMissingKeys() throws Exception {
        try (Connection c = DriverManager.getConnection(StandIn.url(server, "UserId=U1")); Statement st = c.createStatement()) {
            int before = StandIn.requests(server).size();
            // one request per trip; a trip the service doesn't have gives no rows
            assertEquals(List.of("T1", "T1", "T2"), firstColumn(st.executeQuery("SELECT TripId FROM TripBookings WHERE TripId IN ('T1', 'T2', 'T9')")));
            assertEquals(3, StandIn.requests(server).size() - before);
            // The IDs from the subquery become comment lookups; across all the reports only RC3 is
            // found.
            assertEquals(List.of("RC3"), firstColumn(st.executeQuery("SELECT CommentId FROM ReportComments WHERE ReportId IN (SELECT ID FROM Reports)")));
            // A key that isn't found gives an empty result here; with ThrowsKeyNotFound=true
            // below, the same query throws.
            assertEquals(List.of(), firstColumn(st.executeQuery("SELECT Id FROM Reports WHERE Id = 'NOPE'")));
            // NOT on the key is no lookup of that key
            assertEquals(List.of("RPT2", "RPT3"), firstColumn(st.executeQuery("SELECT Id FROM Reports WHERE NOT Id = 'RPT1'")));
            st.executeQuery("SELECT * FROM ExpenseGroupConfigurations WHERE CompanyId = 'C1' AND HierarchyNodeId = 'HN2'").close();
            List<String> log = StandIn.requests(server);
            // The last logged request shows HierarchyNodeId put into the path, followed by a fixed
            // applicableConfigs list and further parameters.
            assertTrue(log.get(log.size() - 1).contains("groupconfigs/HN2?applicableConfigs=attendeeTypes,paymentTypes,policies&"), log.get(log.size() - 1));
        }
        try (Connection c = DriverManager.getConnection(StandIn.url(server, "ThrowsKeyNotFound=true")); Statement st = c.createStatement()) {
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT Id FROM Reports WHERE Id = 'NOPE'"));
            assertTrue(e.getMessage().contains("could not be found"), e.getMessage());
        }
    }

    @Test
    void maxRowsAndLimitZero() throws Exception {
        try (Connection c = DriverManager.getConnection(StandIn.url(server, "MaxRows=2")); Statement st = c.createStatement()) {
            // MaxRows caps the result at 2 of the 3 reports.
            assertEquals(2, firstColumn(st.executeQuery("SELECT ID FROM Reports")).size());
            // COUNT still sees all three rows, so the cap applies to the rows returned, not to
            // those aggregated.
            assertEquals(List.of("3"), firstColumn(st.executeQuery("SELECT COUNT(*) FROM Reports")));
            ResultSet all = st.executeQuery("SELECT * FROM Reports");
            ResultSet none = st.executeQuery("SELECT * FROM Reports LIMIT 0");
            // LIMIT 0 gives no rows but the same columns as the unlimited query.
            assertEquals(all.getMetaData().getColumnCount(), none.getMetaData().getColumnCount());
        }
    }

    @Test
    void errorsLeaveTheConnectionUsable() throws Exception {
        try (Connection c = connect("t1"); Statement st = c.createStatement()) {
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM Reportz"));
            assertEquals("The table or view 'Reportz' was not found.", e.getMessage());
            e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT Id FROM Reports WHERE Id = 1 Name"));
            // Position counts characters from 1: Name starts after 36 characters of the statement,
            // so at 37.
            assertEquals("Syntax error: unexpected 'Name' (position 37).", e.getMessage());
            e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT LoginId FROM Reports JOIN Entries ON 1 = 1"));
            // LoginId is a column of both tables and isn't qualified.
            assertEquals("The column 'LoginId' is in more than one table.", e.getMessage());
            e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT r.ID FROM Reports r JOIN Entries e ON e.NoSuchCol = r.ID"));
            assertEquals("The column 'NoSuchCol' was not found in 'Entries'.", e.getMessage());
            // The same statement still runs a valid query after four errors.
            assertEquals(3, firstColumn(st.executeQuery("SELECT ID FROM Reports")).size());
        }
        try (Connection c = connect("not-a-token"); Statement st = c.createStatement()) {
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM Reports"));
            // An invalid token puts the service's HTTP 401 status in the message.
            assertTrue(e.getMessage().contains("HTTP 401"), e.getMessage());
            // the statement and the connection still run statements; LIMIT 0 and a false WHERE need no request
            assertEquals(List.of(), firstColumn(st.executeQuery("SELECT ID FROM Reports LIMIT 0")));
            ResultSet rs = st.executeQuery("SELECT ID, Name FROM Reports WHERE 1 = 0");
            assertEquals("Name", rs.getMetaData().getColumnName(2));
            assertFalse(rs.next());
        }
    }
}
