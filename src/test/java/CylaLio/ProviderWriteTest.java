/*
 * Writes through JDBC with DriverManager: INSERT, UPDATE and DELETE, generated keys, batches and
 * temp tables, plus writes refused before any request goes out. Each test gets its own StandIn
 * server, started before it and stopped after it. open builds a connection URL to that server with
 * extra settings, and column reads back one column of a query so a test can check what a write
 * left behind. Refusals are shown by comparing StandIn.requests counts before and after.
 */
package CylaLio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** INSERT, UPDATE and DELETE through the RequestBuilder against the stand-in server. */
public class ProviderWriteTest {
    /**
     * Static so the static helpers can read it, yet replaced before each test by start.
     */
    private static HttpServer server;

    @BeforeEach
    void start() throws Exception {
        server = StandIn.start();
    }

    @AfterEach
    void stop() {
        server.stop(0);
    }

    private static Connection open(String settings) throws Exception {
        return DriverManager.getConnection(StandIn.url(server, settings));
    }

    /** The named column of the rows the query gives, joined by spaces. */
    private static String column(Connection c, String sql, String column) throws Exception {
        StringBuilder b = new StringBuilder();
        try (ResultSet rs = c.createStatement().executeQuery(sql)) {
            while (rs.next()) {
                // getString of each row; a null is appended as the text null.
                b.append(b.length() == 0 ? "" : " ").append(rs.getString(column));
            }
        }
        return b.toString();
    }

    @Test
    public void executeUpdateWrites() throws Exception {
        try (Connection c = open(""); Statement st = c.createStatement()) {
            // Each single-row write gives an update count of 1.
            assertEquals(1, st.executeUpdate("INSERT INTO Lists (Value, LevelCount) VALUES ('Colors', 1)"));
            assertEquals(1, st.executeUpdate("UPDATE Lists SET Value = 'Colours' WHERE Id = 'L3'"));
            assertEquals(1, st.executeUpdate("DELETE FROM Lists WHERE Id = 'L1'"));
            // The inserted row is the one the UPDATE of L3 renames, since a different L3 would
            // leave Colors listed too. With L1 deleted, L2's Departments and L3's Colours remain.
            assertEquals("Departments Colours", column(c, "SELECT * FROM Lists", "Value"));
            // a timestamp goes out in ISO form and reads back as the same time
            st.executeUpdate("INSERT INTO Entries (ReportID, ExpenseTypeCode, TransactionAmount, TransactionCurrencyCode, TransactionDate)"
                    + " VALUES ('RPT2', 'TAXI', 12.5, 'USD', '2024-02-03 10:30:00')");
            // The entry RPT2 already had comes first, then the new one; the text timestamp reads
            // back in Timestamp.toString form, with its .0 fraction.
            assertEquals("2024-02-01 00:00:00.0 2024-02-03 10:30:00.0", column(c, "SELECT * FROM Entries WHERE ReportID = 'RPT2'", "TransactionDate"));
            // Entries needs columns this INSERT leaves out; the message names them, and only its
            // start is fixed here.
            SQLException e = assertThrows(SQLException.class, () -> st.executeUpdate("INSERT INTO Entries (BusinessPurpose) VALUES ('x')"));
            assertTrue(e.getMessage().startsWith("The columns '"), e.getMessage());
            // Reports accepts INSERT and DELETE in the batches below, but an UPDATE is refused
            // with this message.
            e = assertThrows(SQLException.class, () -> st.executeUpdate("UPDATE Reports SET Name = 'x' WHERE ID = 'RPT1'"));
            assertEquals("UPDATE is not supported for this table.", e.getMessage());
        }
    }

    @Test
    public void whereConditionsTheRequestCantCarryRefuseTheWrite() throws Exception {
        try (Connection c = open(""); Statement st = c.createStatement()) {
            // The log size now; the check at the end shows that none of the refused writes reached
            // the server.
            int sent = StandIn.requests(server).size();
            // Id names one row, but Value = 'nomatch' can't go in the DELETE request. The whole
            // write is refused, quoting the condition, rather than deleting L2.
            SQLException e = assertThrows(SQLException.class, () -> st.executeUpdate("DELETE FROM Lists WHERE Id = 'L2' AND Value = 'nomatch'"));
            assertTrue(e.getMessage().contains("DELETE is refused") && e.getMessage().contains("'nomatch'"), e.getMessage());
            // An OR of two keys is refused too, as is NOT on the key below.
            assertThrows(SQLException.class, () -> st.executeUpdate("UPDATE Lists SET Value = 'x' WHERE Id = 'L2' OR Id = 'L1'"));
            assertThrows(SQLException.class, () -> st.executeUpdate("DELETE FROM Lists WHERE NOT Id = 'L2'"));
            e = assertThrows(SQLException.class, () -> st.executeUpdate("DELETE FROM Itemizations WHERE ID = 'IT1' AND EntryID = 'nomatch'"));
            // The unmet condition is quoted with its column in brackets.
            assertTrue(e.getMessage().contains("[EntryID] = 'nomatch'"), e.getMessage());
            assertEquals(sent, StandIn.requests(server).size());
            // L2 keeps its value, so nothing was changed.
            assertEquals("Departments", column(c, "SELECT * FROM Lists WHERE Id = 'L2'", "Value"));
        }
    }

    @Test
    public void readonlyRefusesWritesAndSendsNothing() throws Exception {
        try (Connection c = open("Readonly=true"); Statement st = c.createStatement()) {
            c.setReadOnly(false); // the hint can't loosen the setting
            int sent = StandIn.requests(server).size();
            // The message names the statement type and the setting that refused it.
            SQLException e = assertThrows(SQLException.class, () -> st.executeUpdate("INSERT INTO Lists (Value) VALUES ('x')"));
            assertEquals("INSERT is refused: the connection is read-only (Readonly=true).", e.getMessage());
            assertThrows(SQLException.class, () -> st.executeUpdate("DELETE FROM Lists WHERE Id = 'L1'"));
            // A procedure call is refused under Readonly as well, with the message starting with
            // its name.
            e = assertThrows(SQLException.class, () -> st.execute("EXEC UploadReceiptImage @Content = 'jpeg bytes'"));
            assertTrue(e.getMessage().startsWith("UploadReceiptImage is refused"), e.getMessage());
            assertEquals(sent, StandIn.requests(server).size());
        }
    }

    @Test
    public void updateWithTheKeyInTheBody() throws Exception {
        try (Connection c = open(""); Statement st = c.createStatement()) {
            st.executeUpdate("UPDATE BudgetCategories SET Description = 'Trips' WHERE Id = 'BC2'");
            // The update is checked only by reading the row back.
            assertEquals("Trips", column(c, "SELECT * FROM BudgetCategories WHERE Id = 'BC2'", "Description"));
        }
    }

    @Test
    public void itemsAndListItems() throws Exception {
        try (Connection c = open(""); Statement st = c.createStatement()) {
            st.executeUpdate("INSERT INTO ListItems (ListId, Code, Value) VALUES ('L2', 'ENG', 'Engineering')");
            // The existing item SAL comes before the inserted ENG.
            assertEquals("SAL ENG", column(c, "SELECT * FROM ListItems WHERE ListId = 'L2'", "Code"));
            st.executeUpdate("UPDATE Items SET Value = 'Sea-Tac' WHERE Id = 'LI1'");
            assertEquals(1, st.executeUpdate("DELETE FROM Items WHERE Id = 'LI2'"));
            // Reading L1's items back shows the renamed value and nothing else.
            assertEquals("Sea-Tac", column(c, "SELECT * FROM Items WHERE ListId = 'L1'", "Value"));
        }
    }

    @Test
    public void generatedKeysOfAnInsert() throws Exception {
        try (Connection c = open(""); Statement st = c.createStatement()) {
            assertEquals(1, st.executeUpdate("INSERT INTO Lists (Value) VALUES ('Colors')", Statement.RETURN_GENERATED_KEYS));
            // The generated keys of the last INSERT; their Id works in a later WHERE.
            ResultSet keys = st.getGeneratedKeys();
            assertTrue(keys.next());
            assertEquals("Colors", column(c, "SELECT * FROM Lists WHERE Id = '" + keys.getString("Id") + "'", "Value"));
            PreparedStatement ps = c.prepareStatement("INSERT INTO Lists (Value) VALUES (?)", Statement.RETURN_GENERATED_KEYS);
            ps.setString(1, "Sizes");
            ps.executeUpdate();
            keys = ps.getGeneratedKeys();
            assertTrue(keys.next());
            // The keys row of a PreparedStatement insert also carries the inserted Value.
            assertEquals("Sizes", keys.getString("Value"));
            st.executeUpdate("DELETE FROM Lists WHERE Id = '" + keys.getString("Id") + "'");
            // The DELETE replaces the keys of the earlier INSERT with an empty result.
            assertFalse(st.getGeneratedKeys().next());
        }
    }

    @Test
    public void batches() throws Exception {
        try (Connection c = open(""); Statement st = c.createStatement();
             PreparedStatement ps = c.prepareStatement("INSERT INTO Reports (Name) VALUES (?)")) {
            for (String name : new String[] {"Batch1", "Batch2", "Batch3"}) {
                ps.setString(1, name);
                ps.addBatch();
            }
            // One count of 1 per batched insert, in batch order.
            assertArrayEquals(new int[] {1, 1, 1}, ps.executeBatch());
            st.addBatch("UPDATE Attendees SET Title = 'Dr' WHERE Id = 'AT2'");
            st.addBatch("DELETE FROM Reports WHERE ID = 'nope'");
            st.addBatch("DELETE FROM Reports WHERE ID = 'RPT2'");
            // The DELETE of 'nope' fails, and getUpdateCounts holds only the UPDATE's 1, so
            // execution stopped at the failure and the later DELETE of RPT2 has no count. Under
            // JDBC a driver that went on would return one entry per command.
            BatchUpdateException e = assertThrows(BatchUpdateException.class, st::executeBatch);
            assertArrayEquals(new int[] {1}, e.getUpdateCounts());
            st.addBatch("INSERT INTO Reports (Name) VALUES ('B4')");
            st.clearBatch();
            // clearBatch dropped the queued INSERT, so the batch is empty and gives an empty
            // array.
            assertArrayEquals(new int[0], st.executeBatch());
            // The three batched reports, in insert order.
            assertEquals("Batch1 Batch2 Batch3", column(c, "SELECT * FROM Reports WHERE Name LIKE 'Batch%'", "Name"));
        }
    }

    @Test
    public void tempTableRowsGoIntoAnAggregateColumn() throws Exception {
        try (Connection c = open(""); Statement st = c.createStatement()) {
            // The rows wait in the temp table until an INSERT gives its name as the value of
            // ExpenseTypes.
            st.executeUpdate("INSERT INTO BudgetCategoriesExpenseTypes#TEMP (ExpenseTypeCode, Name) VALUES ('AIRFR', 'Airfare')");
            st.executeUpdate("INSERT INTO BudgetCategoriesExpenseTypes#TEMP (ExpenseTypeCode, Name) VALUES ('BUSML', 'Business meal')");
            st.executeUpdate("INSERT INTO BudgetCategories (Name, ExpenseTypes) VALUES ('Lodging', 'BudgetCategoriesExpenseTypes#TEMP')");
            // The parent's ExpenseTypes holds the temp rows as a JSON array in insert order, with
            // each column named in lower camel case.
            assertEquals("[{\"expenseTypeCode\":\"AIRFR\",\"name\":\"Airfare\"},{\"expenseTypeCode\":\"BUSML\",\"name\":\"Business meal\"}]",
                    column(c, "SELECT * FROM BudgetCategories WHERE Name = 'Lodging'", "ExpenseTypes"));
            // a temp column the child view doesn't have is refused by name
            st.executeUpdate("INSERT INTO BudgetCategoriesExpenseTypes#TEMP (Colour) VALUES ('red')");
            // Adding a row with an unknown column to the temp table succeeds; the error comes only
            // when the parent INSERT uses the table.
            SQLException e = assertThrows(SQLException.class,
                    () -> st.executeUpdate("INSERT INTO BudgetCategories (Name, ExpenseTypes) VALUES ('Odd', 'BudgetCategoriesExpenseTypes#TEMP')"));
            assertEquals("The column 'Colour' of BudgetCategoriesExpenseTypes#TEMP is not a column of BudgetCategoriesExpenseTypes.", e.getMessage());
        }
    }
}
