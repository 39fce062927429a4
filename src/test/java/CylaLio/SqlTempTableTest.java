package CylaLio;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import org.junit.jupiter.api.Test;

class SqlTempTableTest {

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
}
