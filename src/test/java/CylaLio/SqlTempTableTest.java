package CylaLio;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import org.junit.jupiter.api.Test;

class SqlTempTableTest extends StandIn {

    @Test
    void createTableInsertAndSelectOnTheLocalStore() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:sapconcur:InitiateOAuth=OFF;OAuthAccessToken=t1;GeoLocation=http://127.0.0.1:1")) {
            Statement st = c.createStatement();
            st.executeUpdate("CREATE TABLE IF NOT EXISTS Entries#TEMP (ExpenseTypeCode VARCHAR(20) NOT NULL, Amount DECIMAL(10, 2))");
            PreparedStatement ps = c.prepareStatement("INSERT INTO Entries#TEMP (ExpenseTypeCode, Amount) VALUES (?, ?)");
            ps.setString(1, "TAXI");
            ps.setDouble(2, 12.5);
            assertEquals(1, ps.executeUpdate());
            ps.setString(1, "HOTEL");
            ps.setDouble(2, 99.5);
            assertEquals(1, ps.executeUpdate());
            ResultSet rs = st.executeQuery("SELECT ExpenseTypeCode FROM Entries#TEMP WHERE Amount > 20");
            assertTrue(rs.next());
            assertEquals("HOTEL", rs.getString(1));
            assertFalse(rs.next());
            ps = c.prepareStatement("SELECT Amount FROM Entries#TEMP WHERE ExpenseTypeCode = ?");
            ps.setString(1, "TAXI");
            rs = ps.executeQuery();
            assertTrue(rs.next());
            assertEquals(12.5, rs.getDouble(1));
            assertFalse(rs.next());
        }
    }

    @Test
    void tablesMadeByCreateTableAndSelectIntoAreUsedByName() throws Exception {
        try (Connection c = DriverManager.getConnection(StandIn.url(server, ""))) {
            Statement st = c.createStatement();
            st.executeUpdate("CREATE TABLE Mine (Code VARCHAR(10), Amount INT)");
            assertEquals(1, st.executeUpdate("INSERT INTO Mine (Code, Amount) VALUES ('TAXI', 12)"));
            assertEquals(List.of("TAXI"), firstColumn(st.executeQuery("SELECT Code FROM Mine WHERE Amount = 12")));
            SQLException e = assertThrows(SQLException.class, () -> st.executeUpdate("CREATE TABLE Mine (Code VARCHAR(10))"));
            assertEquals("The table 'Mine' already exists.", e.getMessage());
            // SELECT INTO makes the table from the select list, then adds to it
            assertEquals(3, st.executeUpdate("SELECT ID, Name INTO MyReports FROM Reports"));
            assertEquals(1, st.executeUpdate("SELECT ID, Name INTO MyReports FROM Reports WHERE ID = 'RPT2'"));
            assertEquals(List.of("RPT1", "RPT2", "RPT2", "RPT3"), firstColumn(st.executeQuery("SELECT ID FROM MyReports ORDER BY ID")));
            e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT m.ID FROM MyReports m JOIN Reports r ON r.ID = m.ID"));
            assertTrue(e.getMessage().startsWith("The table 'Reports' is not available in a query on the connection's local tables"), e.getMessage());
            assertEquals(1, st.executeUpdate("CREATE TABLE Copy AS SELECT Name FROM MyReports WHERE ID = 'RPT3'"));
            assertEquals(List.of("Berlin conference"), firstColumn(st.executeQuery("SELECT * FROM Copy")));
        }
    }
}
