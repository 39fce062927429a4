package CylaLio;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import org.junit.jupiter.api.Test;

class SysTablesTest {
    // metadata only: no request is sent, so no service is listening
    private static final String URL = "jdbc:sapconcur:InitiateOAuth=OFF;OAuthAccessToken=t1;GeoLocation=http://127.0.0.1:1";

    @Test
    void systemTablesListTablesColumnsAndProcedures() throws Exception {
        try (Connection c = DriverManager.getConnection(URL)) {
            List<String> tables = StandIn.column(c.createStatement().executeQuery("SELECT * FROM sys_tables"), "TableName");
            assertEquals(52, tables.size());
            assertEquals(new HashSet<String>(MetadataFactory.getTableNames()), new HashSet<String>(tables));
            ResultSet views = c.createStatement().executeQuery("SELECT Id, SchemaName FROM sys_tables WHERE TableType = 'VIEW' AND TableName = 'AllocationsV3'");
            assertTrue(views.next());
            assertEquals("[SAPConcur][AllocationsV3]", views.getString("Id"));

            ResultSet cols = c.createStatement().executeQuery(
                    "SELECT ColumnName, DataType, IsDbGenerated FROM sys_tablecolumns WHERE ParentId = '[SAPConcur][Reports]' ORDER BY Ordinal");
            assertTrue(cols.next());
            assertEquals("ID", cols.getString("ColumnName"));
            assertEquals(1, cols.getInt("IsDbGenerated")); // the key
            assertTrue(cols.next());
            assertEquals("Name", cols.getString("ColumnName"));
            assertEquals("varchar", cols.getString("DataType"));

            assertEquals(List.of("GetOAuthAccessToken", "GetOAuthAuthorizationURL", "RefreshOAuthAccessToken", "UploadReceiptImage"),
                    StandIn.column(c.createStatement().executeQuery("SELECT ProcedureName FROM sys_procedures ORDER BY ProcedureName"), "ProcedureName"));
            assertEquals(List.of("CallbackUrl", "State", "URL"), StandIn.column(c.createStatement().executeQuery(
                    "SELECT ParameterName FROM sys_procedureparameters WHERE ProcedureName = 'GetOAuthAuthorizationURL' ORDER BY Ordinal"),
                    "ParameterName"));
        }
    }

    @Test
    void databaseMetaDataListsTablesColumnsAndKeys() throws Exception {
        // what a client's table and column lists read (sqlline's !tables, !columns)
        try (Connection c = DriverManager.getConnection(URL)) {
            DatabaseMetaData md = c.getMetaData();
            assertEquals(52, StandIn.column(md.getTables(null, null, "%", null), "TABLE_NAME").size());
            assertEquals(List.of("Allocations", "AllocationsV3"), StandIn.column(md.getTables(null, "SAPConcur", "Allocations%", new String[] {"VIEW"}), "TABLE_NAME"));
            assertEquals(List.of(), StandIn.column(md.getTables(null, null, "Allocations%", new String[] {"TABLE"}), "TABLE_NAME"));
            ResultSet cols = md.getColumns(null, null, "Reports", "%");
            assertTrue(cols.next());
            assertEquals("ID", cols.getString("COLUMN_NAME"));
            assertEquals("VARCHAR", cols.getString("TYPE_NAME"));
            assertEquals(1, cols.getInt("ORDINAL_POSITION"));
            assertEquals(List.of("ID"), StandIn.column(md.getPrimaryKeys(null, null, "Reports"), "COLUMN_NAME"));
        }
    }

    @Test
    void metaQueryTakesParameterValuesAndOnlyKnownSystemTables() throws Exception {
        try (Connection c = DriverManager.getConnection(URL)) {
            PreparedStatement ps = c.prepareStatement("SELECT TableName FROM sys_tables WHERE TableName LIKE ? ORDER BY TableName LIMIT 2");
            ps.setString(1, "Report%");
            assertEquals(List.of("ReportComments", "Reports"), StandIn.column(ps.executeQuery(), "TableName"));
            SQLException e = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT * FROM sys_keycolumns"));
            assertEquals("The table 'sys_keycolumns' is not available.", e.getMessage());
        }
    }
}
