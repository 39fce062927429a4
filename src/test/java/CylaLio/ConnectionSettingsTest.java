/*
 * Checks how single connection settings change what the driver lists and returns, each test
 * opening connections to the server field from StandIn. Tables, Views and BrowsableSchemas narrow
 * the metadata lists, PseudoColumns adds a column, and Other passes extra settings. ConnectOnOpen
 * makes connecting send a request, and UserDefinedViews reads views from a JSON file that is
 * checked when the connection opens. The log settings choose which categories reach the log file
 * and when it rolls over. Request counts come from StandIn.requests, and column yields one named
 * column of a result as a list.
 */
package CylaLio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The connection settings that shape the lists, the columns, the views, the connect and the log. */
class ConnectionSettingsTest extends StandIn {
    /** The getTables rows of the type, and the sys_tables rows of it. */
    private static List<String> listed(Connection c, String type) throws Exception {
        // The names come from the TABLE_NAME column of getTables for the one type; the sys_tables
        // query for the same type must return as many rows, so each call also checks that the two
        // listings agree in count.
        List<String> names = column(c.getMetaData().getTables(null, null, null, new String[] {type}), "TABLE_NAME");
        assertEquals(names.size(), column(c.createStatement().executeQuery(
                "SELECT TableName FROM sys_tables WHERE TableType = '" + type + "'"), "TableName").size());
        return names;
    }

    @Test
    void tablesAndViewsRestrictTheirKindOnly() throws Exception {
        try (Connection all = DriverManager.getConnection(StandIn.url(server, ""));
                Connection tables = DriverManager.getConnection(StandIn.url(server, "Tables=Reports, users"));
                Connection views = DriverManager.getConnection(StandIn.url(server, "Views=Trips"))) {
            // Only the named tables are kept; "users" matches the table Users, so names match
            // ignoring case, and the space after the comma is ignored.
            assertEquals(List.of("Reports", "Users"), listed(tables, "TABLE"));
            // Setting Tables leaves views alone, so the view list equals the unrestricted
            // connection's.
            assertEquals(listed(all, "VIEW"), listed(tables, "VIEW"));
            assertEquals(List.of("Trips"), listed(views, "VIEW"));
            assertEquals(listed(all, "TABLE"), listed(views, "TABLE"));
            // Attendees is not among the named tables, so no columns are described for it, while
            // the view Trips is still described.
            assertFalse(tables.getMetaData().getColumns(null, null, "Attendees", null).next());
            assertTrue(tables.getMetaData().getColumns(null, null, "Trips", null).next());
        }
    }

    @Test
    void browsableSchemasLeavesOutOtherSchemas() throws Exception {
        // Naming only a schema called Other hides every schema, table and procedure, in the
        // metadata calls and in sys_tables alike.
        try (Connection c = DriverManager.getConnection(StandIn.url(server, "BrowsableSchemas=Other"))) {
            assertFalse(c.getMetaData().getSchemas().next());
            assertFalse(c.getMetaData().getTables(null, null, null, null).next());
            assertFalse(c.createStatement().executeQuery("SELECT * FROM sys_tables").next());
            assertFalse(c.getMetaData().getProcedures(null, null, null).next());
        }
    }

    @Test
    void pseudoColumnsComeWithSelectStarAndTheColumnList() throws Exception {
        // The value Reports=LoginId names a table and the pseudo column it gets, which a SELECT *
        // row then carries.
        try (Connection c = DriverManager.getConnection(StandIn.url(server, "PseudoColumns=Reports=LoginId"))) {
            ResultSet rs = c.createStatement().executeQuery("SELECT * FROM Reports WHERE ID = 'RPT3'");
            assertTrue(rs.next());
            assertEquals("bob@example.com", rs.getString("LoginId"));
        }
    }

    @Test
    void otherAppliesItsPairsAsSettings() throws Exception {
        java.util.Properties p = new java.util.Properties();
        // Other holds several settings in one value, one name=value pair per line.
        p.setProperty("Other", "Pagesize=2\nThrowsKeyNotFound=true");
        try (Connection c = DriverManager.getConnection(StandIn.url(server, ""), p)) {
            int before = StandIn.requests(server).size();
            assertEquals(3, column(c.createStatement().executeQuery("SELECT ID FROM Reports"), "ID").size());
            // With Pagesize=2, the three reports take two requests: a page of two rows, then a
            // page of one.
            assertEquals(2, StandIn.requests(server).size() - before); // pages of two
            // ThrowsKeyNotFound=true makes a query for an ID that does not exist throw.
            assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT Id FROM Reports WHERE Id = 'NOPE'"));
        }
    }

    @Test
    void connectOnOpenFailsAtConnectOnARefusedTokenOrNoService() throws Exception {
        // The URL ends with a semicolon so that ConnectOnOpen=true can be appended below.
        String unknownToken = StandIn.url(server, "OAuthAccessToken=nobody;");
        // Without ConnectOnOpen the connection opens even though the service refuses this token.
        DriverManager.getConnection(unknownToken).close();
        int before = StandIn.requests(server).size();
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(unknownToken + "ConnectOnOpen=true"));
        assertTrue(e.getMessage().contains("access token is not valid"), e.getMessage());
        // Connecting sent exactly one request, and the refusal came back as the connection error.
        assertEquals(1, StandIn.requests(server).size() - before);
        // With nothing answering on port 1 the connect fails too, while the valid default token
        // connects.
        assertThrows(SQLException.class, () -> DriverManager.getConnection(
                "jdbc:sapconcur:InitiateOAuth=OFF;OAuthAccessToken=t1;GeoLocation=http://127.0.0.1:1;ConnectOnOpen=true"));
        DriverManager.getConnection(StandIn.url(server, "ConnectOnOpen=true")).close();
    }

    @Test
    void userDefinedViewsAreListedAndSelectable(@TempDir Path dir) throws Exception {
        // One view defined by its query; only RPT1 and RPT3 have a Total above 100, and ordering
        // by Total puts RPT1 first.
        Path file = Files.writeString(dir.resolve("views.json"), "{\"BigReports\": {\"query\": \"SELECT ID, Total FROM Reports WHERE Total > 100\"}}");
        try (Connection c = DriverManager.getConnection(StandIn.url(server, "UserDefinedViews=" + file))) {
            assertEquals(List.of("BigReports"), column(c.getMetaData().getTables(null, null, "Big%", new String[] {"VIEW"}), "TABLE_NAME"));
            // The view's columns are the ones its query selects, in the order they are selected.
            assertEquals(List.of("ID", "Total"), column(c.getMetaData().getColumns(null, null, "BigReports", null), "COLUMN_NAME"));
            assertEquals(List.of("RPT1", "RPT3"), column(c.createStatement().executeQuery("SELECT * FROM BigReports ORDER BY Total"), "ID"));
        }
        // Truncated JSON makes connecting fail, with a message that starts by naming the file.
        Files.writeString(file, "{\"BigReports\": ");
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(StandIn.url(server, "UserDefinedViews=" + file)));
        assertTrue(e.getMessage().startsWith("The UserDefinedViews file " + file + " can't be used"), e.getMessage());
        // A view query that names an unknown column also fails when the connection opens, and the
        // message ends with the column and its table.
        Files.writeString(file, "{\"BigReports\": {\"query\": \"SELECT Nope FROM Reports\"}}");
        e = assertThrows(SQLException.class, () -> DriverManager.getConnection(StandIn.url(server, "UserDefinedViews=" + file)));
        assertTrue(e.getMessage().endsWith("The column 'Nope' was not found in 'Reports'."), e.getMessage());
    }

    @Test
    void logfileHoldsOpeningStatementsAndErrorsAtVerbosityOneAndRequestsFromTwo(@TempDir Path dir) throws Exception {
        // Two runs, at Verbosity 1 and then 2, each write to their own file; each run makes a good
        // query, a failing one and a token refresh, which OAuthClientId allows.
        for (int verbosity = 1; verbosity <= 2; verbosity++) {
            try (Connection c = DriverManager.getConnection(StandIn.url(server,
                    "OAuthClientId=client1;Logfile=" + dir.resolve(verbosity + ".log") + ";Verbosity=" + verbosity))) {
                c.createStatement().executeQuery("SELECT ID FROM Reports").close();
                assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT Nope FROM Reports"));
                c.createStatement().executeQuery("EXEC RefreshOAuthAccessToken @OAuthRefreshToken = 'refresh-seed-1'").close();
            }
        }
        String one = Files.readString(dir.resolve("1.log"));
        assertTrue(one.contains("[CONNECTION] Opening the connection to http://127.0.0.1:"), one);
        assertTrue(one.contains("[SQL] Executing: SELECT ID FROM Reports") && one.contains("[SQL] Error: "), one);
        // At verbosity 1 only the connection and SQL categories appear; HTTP and OAUTH lines first
        // show up at 2.
        assertFalse(one.contains("[HTTP]") || one.contains("[OAUTH]"), one);
        String two = Files.readString(dir.resolve("2.log"));
        // The request line holds the method, the full URL with limit=25 and the status, with the
        // port taken from the running server.
        assertTrue(two.contains("[HTTP] GET http://127.0.0.1:" + server.getAddress().getPort() + "/api/v3.0/expense/reports?limit=25 -> 200"), two);
        assertTrue(two.contains("[OAUTH] Token request (grant_type=refresh_token)"), two);
    }

    @Test
    void logModulesKeepsOnlyTheNamedCategories(@TempDir Path dir) throws Exception {
        // The LogModules value is quoted because it holds a semicolon; "sql" and " Http" select
        // the SQL and HTTP categories, so case and surrounding spaces don't matter.
        try (Connection c = DriverManager.getConnection(StandIn.url(server,
                "Logfile=" + dir.resolve("d.log") + ";Verbosity=3;LogModules=\"sql; Http\""))) {
            c.createStatement().executeQuery("SELECT ID FROM Reports").close();
        }
        String text = Files.readString(dir.resolve("d.log"));
        assertTrue(text.contains("[SQL]") && text.contains("[HTTP]"), text);
        // CONNECTION lines do appear in the verbosity 1 log above, so their absence here is due to
        // LogModules.
        assertFalse(text.contains("[CONNECTION]") || text.contains("[GENERAL]"), text);
    }

    @Test
    void fullLogFilesAreRenamedAndThoseBeyondMaxLogFileCountDeleted(@TempDir Path dir) throws Exception {
        // A 2 KB limit is small enough for twelve queries at verbosity 3 to overflow it;
        // MaxLogFileCount=2 keeps the live file plus one renamed file.
        try (Connection c = DriverManager.getConnection(StandIn.url(server,
                "Logfile=" + dir.resolve("d.log") + ";MaxLogFileSize=2 KB;MaxLogFileCount=2;Verbosity=3"))) {
            for (int i = 0; i < 12; i++) {
                c.createStatement().executeQuery("SELECT ID FROM Reports").close();
            }
        }
        String[] files = dir.toFile().list();
        // Sorting puts d.log first, because '.' sorts before '_'.
        java.util.Arrays.sort(files);
        assertEquals(2, files.length);
        assertEquals("d.log", files[0]);
        // A rolled file keeps the base name followed by an underscore, eight digits, another
        // underscore and nine digits.
        assertTrue(files[1].matches("d_\\d{8}_\\d{9}\\.log"), files[1]);
    }
}
