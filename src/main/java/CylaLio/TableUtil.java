package CylaLio;

import java.sql.Connection;
import java.sql.ResultSet;

/** Table lookups in a local database. */
public class TableUtil {

    /** True when the database has a table of this name (any case), its own system tables aside. */
    public static boolean tableExists(Connection connection, String name) throws Exception {
        // Only the TABLE type is listed, so views are not found.
        try (ResultSet rs = connection.getMetaData().getTables(null, null, null, new String[] {"TABLE"})) {
            while (rs.next()) {
                // Names compare ignoring case, and INFORMATION_SCHEMA tables are passed over.
                if (name.equalsIgnoreCase(rs.getString("TABLE_NAME")) && !"INFORMATION_SCHEMA".equalsIgnoreCase(rs.getString("TABLE_SCHEM"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True when the local store has the table (its name ignoring case). */
    public static boolean tableExists(LocalConnection connection, TableName table) throws Exception {
        // Catalog and schema are not compared: a table of that name in any schema counts.
        return tableExists(connection.getConnection(), table.getName());
    }
}
