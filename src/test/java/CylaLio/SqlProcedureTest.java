package CylaLio;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.junit.jupiter.api.Test;

class SqlProcedureTest extends StandIn {

    @Test
    void execBindsArgumentsToTheProcedureParameters() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:sapconcur:InitiateOAuth=OFF;OAuthAccessToken=t1;GeoLocation=http://127.0.0.1:1")) {
            // the ? value is bound to the argument; the authorization URL is built without a request
            PreparedStatement ps = c.prepareStatement("EXEC GetOAuthAuthorizationURL @callbackurl = ?");
            ps.setString(1, "http://localhost/cb");
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertTrue(rs.getString("URL").contains("http%3A%2F%2Flocalhost%2Fcb"), rs.getString("URL"));
            SQLException e = assertThrows(SQLException.class,
                    () -> c.createStatement().executeQuery("EXEC UploadReceiptImage @Nope = 1"));
            assertEquals("The parameter '@Nope' does not exist.", e.getMessage());
        }
    }

    @Test
    void execUploadReceiptImagePostsTheContent() throws Exception {
        try (Connection c = DriverManager.getConnection(StandIn.url(server, ""))) {
            Statement st = c.createStatement();
            ResultSet rs = st.executeQuery("EXEC UploadReceiptImage @Content = 'jpeg bytes', @LoginId = 'alice@example.com'");
            assertTrue(rs.next());
            assertEquals("IMG3", rs.getString("Id"));
            assertTrue(rs.getBoolean("Success"));
            assertTrue(StandIn.requests(server).contains("POST /api/v3.0/expense/receiptimages?user=alice%40example.com -> 200"),
                    StandIn.requests(server).toString());
        }
    }
}
