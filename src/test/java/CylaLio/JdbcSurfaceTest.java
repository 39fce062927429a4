/*
 * Drives the driver through plain java.sql calls against the server inherited from StandIn,
 * checking both results and the request log that StandIn.requests returns as "METHOD path ->
 * status" lines. Each test opens its own connection from StandIn.url, so the tests share only the
 * server and its growing log. For that reason checks record the log size before an action and look
 * only at the entries after it. The tests cover a stored procedure through CallableStatement,
 * procedure and table metadata, and a reflective call of every DatabaseMetaData method followed by
 * read-only, transaction, cancel and validity checks.
 */
package CylaLio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The JDBC calls clients make: callable statements, metadata lists and answers, connection basics. */
class JdbcSurfaceTest extends StandIn {
    @Test
    void callableStatementRunsTheProcedureAsExec() throws Exception {
        try (Connection c = DriverManager.getConnection(StandIn.url(server, ""))) {
            // Log size before any call, so the subList below picks out only the two uploads this
            // test makes, whatever earlier tests logged.
            int before = StandIn.requests(server).size();
            // The names given to setString and setBinaryStream are matched to the procedure's
            // catalog parameters LoginId and Content, not to the ? positions.
            CallableStatement call = c.prepareCall("{call UploadReceiptImage(?, ?)}");
            call.setString("LoginId", "alice@example.com");
            call.setBinaryStream("Content", new ByteArrayInputStream("jpeg bytes".getBytes()));
            // The call yields exactly one row; its Id is kept to update the same image further
            // down.
            ResultSet rs = call.executeQuery();
            assertTrue(rs.next());
            String id = rs.getString("Id");
            assertTrue(rs.getBoolean("Success"));
            assertFalse(rs.next());
            assertEquals(id, call.getString("Id")); // out values stay readable after the rows were read
            // In the {call} form, index 2 maps to the second catalog parameter, FileLocation, as
            // the message below shows, so bytes are refused for that text parameter.
            call.setBytes(2, "jpeg bytes".getBytes());
            // The refusal surfaces when execute runs, not when setBytes is called.
            assertEquals("FileLocation takes text; the image's bytes go in Content.", assertThrows(SQLException.class, call::execute).getMessage());

            // EXEC text, parameters by index, the out value read from the call
            CallableStatement exec = c.prepareCall("EXEC UploadReceiptImage @Id = ?, @Content = ?");
            // Here index 1 is the first placeholder, @Id, so passing the Id makes this call update
            // the image created above instead of uploading a new one.
            exec.setString(1, id);
            exec.setBytes(2, "new bytes".getBytes());
            assertTrue(exec.execute());
            // getString(1) reads the Id back as the call's out value.
            assertEquals(id, exec.getString(1));
            // The upload is a POST with the login id as the user query parameter, its @ encoded as
            // %40; the second call is a PUT to the existing Id.
            assertEquals(List.of("POST /api/v3.0/expense/receiptimages?user=alice%40example.com -> 200",
                    "PUT /api/v3.0/expense/receiptimages/" + id + " -> 200"), StandIn.requests(server).subList(before, before + 2));

            // Six placeholders against the procedure's five catalog parameters fail already at
            // prepareCall.
            SQLException e = assertThrows(SQLException.class, () -> c.prepareCall("{call UploadReceiptImage(?, ?, ?, ?, ?, ?)}"));
            assertEquals("The procedure UploadReceiptImage has 5 parameters.", e.getMessage());
        }
    }

    @Test
    void procedureColumnsAndTypesComeFromTheCatalog() throws Exception {
        try (Connection c = DriverManager.getConnection(StandIn.url(server, ""))) {
            DatabaseMetaData md = c.getMetaData();
            // The % pattern matches every parameter name.
            ResultSet rs = md.getProcedureColumns(null, null, "UploadReceiptImage", "%");
            List<String> parameters = new ArrayList<String>();
            while (rs.next()) {
                // COLUMN_TYPE follows the DatabaseMetaData constants: 1 is procedureColumnIn, 2
                // procedureColumnInOut, 4 procedureColumnOut.
                parameters.add(rs.getString("COLUMN_NAME") + " " + rs.getInt("COLUMN_TYPE") + " " + rs.getString("TYPE_NAME"));
            }
            assertEquals(List.of("LoginId 1 VARCHAR", "FileLocation 1 VARCHAR", "Content 1 VARBINARY", "Id 2 VARCHAR", "Success 4 BOOLEAN"),
                    parameters);
            // getTypeInfo must list exactly these eight type names, in this order.
            assertEquals(List.of("VARBINARY", "DECIMAL", "INTEGER", "DOUBLE", "VARCHAR", "BOOLEAN", "DATE", "TIMESTAMP"),
                    column(md.getTypeInfo(), "TYPE_NAME"));
            // An empty imported-keys result means Reports reports no foreign keys.
            assertFalse(md.getImportedKeys(null, null, "Reports").next());
            // getColumns and sys_tablecolumns both list the pseudo column
            assertTrue(column(md.getColumns(null, null, "Reports", "%"), "COLUMN_NAME").contains("LoginId"));
            // sys_tablecolumns names the table by a bracketed ParentId and must list the same
            // LoginId column as getColumns.
            assertTrue(column(c.createStatement().executeQuery("SELECT ColumnName FROM sys_tablecolumns WHERE ParentId = '[SAPConcur][Reports]'"),
                    "ColumnName").contains("LoginId"));
        }
    }

    @Test
    void metadataAndConnectionAnswerAfterConnect() throws Exception {
        // Readonly and User in the URL show up in the metadata answers below; Pagesize=1 is set so
        // that the read after the first row would need another page request.
        Connection c = DriverManager.getConnection(StandIn.url(server, "Readonly=true;User=bob;Pagesize=1"));
        DatabaseMetaData md = c.getMetaData();
        for (Method m : DatabaseMetaData.class.getMethods()) {
            Object[] args = new Object[m.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = m.getParameterTypes()[i];
                args[i] = type == int.class ? (Object) 1 : type == boolean.class ? (Object) false : type == Class.class ? Object.class : null;
            }
            try {
                m.invoke(md, args);
            } catch (InvocationTargetException e) {
                assertFalse(e.getCause() instanceof SQLFeatureNotSupportedException, m.getName());
            }
        }
        assertTrue(md.isReadOnly());
        assertEquals("bob", md.getUserName());
        // Stored procedures and batch updates are supported but transactions are not, which
        // matches TRANSACTION_NONE and the refused commit.
        assertTrue(md.supportsStoredProcedures() && md.supportsBatchUpdates() && !md.supportsTransactions());
        assertEquals(Connection.TRANSACTION_NONE, c.getTransactionIsolation());
        assertThrows(SQLException.class, c::commit);

        // cancel: the rows of the page read stay, the next page is not asked for
        java.sql.Statement st = c.createStatement();
        ResultSet rs = st.executeQuery("SELECT ID FROM Reports");
        assertTrue(rs.next());
        // Request count after the first row; cancelling must not add a request for the next page.
        int requests = StandIn.requests(server).size();
        st.cancel();
        // After cancel, reading on the open result set throws with this message instead of
        // fetching.
        assertEquals("The statement was cancelled.", assertThrows(SQLException.class, rs::next).getMessage());
        assertEquals(requests, StandIn.requests(server).size());

        // isValid is true while open and false once the connection is closed.
        assertTrue(c.isValid(5));
        c.close();
        assertFalse(c.isValid(5));
    }
}
