package CylaLio;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** SELECT from the Concur tables through DriverManager against the stand-in server. */
class SelectJobTest {
    static HttpServer server;

    @BeforeAll
    static void start() throws Exception {
        server = StandIn.start();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    static Connection connect(String token) throws SQLException {
        return DriverManager.getConnection(StandIn.url(server, "Pagesize=2;OAuthAccessToken=" + token));
    }

    /** The first column of each row. */
    static List<String> firstColumn(ResultSet rs) throws SQLException {
        List<String> out = new ArrayList<String>();
        while (rs.next()) {
            out.add(rs.getString(1));
        }
        rs.close();
        return out;
    }

    @Test
    void selectFromTheConcurTables() throws Exception {
        try (Connection c = connect("t1"); Statement st = c.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT Id, Name FROM Reports WHERE Id = 'RPT2'");
            assertTrue(rs.next());
            assertEquals("Client dinner", rs.getString("Name"));
            assertFalse(rs.next());
            // LIKE is not sent to the service; it is applied to the rows here
            assertEquals(List.of("RPT1"), firstColumn(st.executeQuery("SELECT ID FROM Reports WHERE Name LIKE '%travel%'")));
            assertEquals(List.of("U3", "U2"), firstColumn(st.executeQuery("SELECT * FROM Users ORDER BY 1 DESC LIMIT 2")));
            PreparedStatement ps = c.prepareStatement("SELECT ID FROM Reports WHERE Total > ? ORDER BY Total");
            ps.setDouble(1, 100);
            assertEquals(List.of("RPT1", "RPT3"), firstColumn(ps.executeQuery()));
        }
    }

    @Test
    void errorsLeaveTheConnectionUsable() throws Exception {
        try (Connection c = connect("t1"); Statement st = c.createStatement()) {
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM Reportz"));
            assertEquals("The table or view 'Reportz' was not found.", e.getMessage());
            e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT Id FROM Reports WHERE Id = 1 Name"));
            assertEquals("Syntax error: unexpected 'Name' (position 37).", e.getMessage());
            e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM Reports JOIN Entries ON 1 = 1"));
            assertTrue(e.getMessage().contains("joins are not supported"), e.getMessage());
            assertEquals(3, firstColumn(st.executeQuery("SELECT ID FROM Reports")).size());
        }
        try (Connection c = connect("not-a-token"); Statement st = c.createStatement()) {
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM Reports"));
            assertTrue(e.getMessage().contains("HTTP 401"), e.getMessage());
            // the statement and the connection still run statements; LIMIT 0 and a false WHERE need no request
            assertEquals(List.of(), firstColumn(st.executeQuery("SELECT ID FROM Reports LIMIT 0")));
            ResultSet rs = st.executeQuery("SELECT ID, Name FROM Reports WHERE 1 = 0");
            assertEquals("Name", rs.getMetaData().getColumnName(2));
            assertFalse(rs.next());
        }
    }
}
