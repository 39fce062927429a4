package CylaLio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** INSERT, UPDATE and DELETE through the RequestBuilder against the stand-in server. */
public class ProviderWriteTest {
    private static HttpServer server;

    @BeforeAll
    static void start() throws Exception {
        server = StandIn.start();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    private static String write(ConnectionSettings c, String sql) throws Exception {
        RowSource rows = new DataAccessor(c).executeWrite(SqlStatement.parse(sql));
        assertTrue(rows.moveNext());
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rows.getColumnCount(); i++) {
            if (rows.getValue(i) != null) {
                b.append(b.length() == 0 ? "" : " ").append(rows.getColumns()[i].getName()).append('=').append(rows.getValue(i));
            }
        }
        return b.toString();
    }

    @Test
    public void insertUpdateDelete() throws Exception {
        ConnectionSettings c = ProviderSelectTest.connection(server.getAddress().getPort());
        assertEquals("ID=RPT4 Name=Q2 travel Total=12.5", write(c, "INSERT INTO Reports (Name, Total) VALUES ('Q2 travel', 12.5)"));
        assertEquals(1, ProviderSelectTest.select(c, "SELECT * FROM Reports WHERE ID = 'RPT4'").size());
        assertTrue(write(c, "UPDATE Attendees SET FirstName = 'Dana' WHERE Id = 'AT1'").startsWith("Id=AT1 FirstName=Dana"));
        assertEquals("ID=EN3", write(c, "DELETE FROM Entries WHERE ID = 'EN3'").replaceAll(" .*", ""));
        List<String> left = ProviderSelectTest.select(c, "SELECT * FROM Entries");
        assertEquals(2, left.size());
        ConcurException e = assertThrows(ConcurException.class, () -> write(c, "INSERT INTO Entries (BusinessPurpose) VALUES ('x')"));
        assertTrue(e.getMessage().startsWith("The columns '"), e.getMessage());
        e = assertThrows(ConcurException.class, () -> write(c, "UPDATE Reports SET Name = 'x' WHERE ID = 'RPT1'"));
        assertEquals("UPDATE is not supported for this table.", e.getMessage());
    }
}
