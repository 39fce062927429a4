/*
 * Exercises the cache and folder statements end to end through JDBC, against the server field that
 * StandIn supplies. CACHE fills the cache database. CHECKCACHE compares the cache with the
 * service, reports each difference and can repair it. AutoCache and Offline answer queries from
 * the cache. LOADFOLDER copies files from a temporary folder into a table. Each test opens its own
 * connections, and its cache folder comes from JUnit's TempDir, so no run sees another's cache.
 * The rows helper turns a result into strings so whole results compare with one assertEquals.
 */
package CylaLio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** AutoCache, CHECKCACHE (cache in an H2 file of a test folder) and LOADFOLDER (into the local store, the table then used by its name) through JDBC. */
class CacheStatementsTest extends StandIn {

    /**
     * Consumes the result set and renders each row as its first two column values joined by one
     * space; a null value prints as null through string concatenation, and a result with only one
     * column makes getString(2) throw.
     */
    private static List<String> rows(ResultSet rs) throws Exception {
        List<String> list = new ArrayList<String>();
        while (rs.next()) {
            list.add(rs.getString(1) + " " + rs.getString(2));
        }
        return list;
    }

    @Test
    void checkCacheFindsAndRepairsDifferences(@TempDir Path cacheDir) throws Exception {
        // CacheLocation puts the cache files in this test's own temporary folder, so every run
        // starts with an empty cache.
        try (Connection c = DriverManager.getConnection(StandIn.url(server, "AutoCache=true;CacheLocation=" + cacheDir))) {
            Statement st = c.createStatement();
            // CACHE reports the rows it copied: the service holds three reports, RPT1 to RPT3, as
            // the read after the repairs confirms.
            assertEquals(3, st.executeUpdate("CACHE Reports"));
            // the cache drifts from the service: a row changed, one gone, one the service does not have
            try (Statement cache = ((ConnectionImpl) c).getSettings().getCacheConnection(false).createStatement()) {
                // These statements use the cache database's own connection from the settings, so
                // they change the cache without sending anything to the service.
                cache.executeUpdate("UPDATE Reports SET Name = 'stale' WHERE ID = 'RPT1'");
                cache.executeUpdate("DELETE FROM Reports WHERE ID = 'RPT2'");
                cache.executeUpdate("INSERT INTO Reports (ID, Name) VALUES ('OLD9', 'gone')");
            }
            // Each row is a key and a status: MODIFIED where values differ, MISSING where only the
            // service has the row, DELETED where only the cache has it; the next call, without
            // AGAINST, gives the same three, so the service table defaults to the cache table's
            // name.
            assertEquals(List.of("RPT1 MODIFIED", "RPT2 MISSING", "OLD9 DELETED"), rows(st.executeQuery("CHECKCACHE Reports AGAINST Reports")));
            assertEquals(List.of("RPT1 MODIFIED", "RPT2 MISSING", "OLD9 DELETED"), rows(st.executeQuery("CHECKCACHE Reports")));
            // SKIP DELETED leaves OLD9 out of both the report and the repair, while RPT1 and RPT2
            // are repaired, so OLD9 is still in the cache afterwards.
            assertEquals(List.of("RPT1 MODIFIED", "RPT2 MISSING"), rows(st.executeQuery("CHECKCACHE Reports SKIP DELETED WITH REPAIR")));
            // Only OLD9 still differs, so this repair removes it, and the following check finds
            // nothing left.
            assertEquals(List.of("OLD9 DELETED"), rows(st.executeQuery("CHECKCACHE Reports WITH REPAIR")));
            assertEquals(List.of(), rows(st.executeQuery("CHECKCACHE Reports WITH REPAIR")));
            try (Statement cache = ((ConnectionImpl) c).getSettings().getCacheConnection(false).createStatement()) {
                // After the repairs the cache holds exactly the service's three rows with their
                // original names.
                assertEquals(List.of("RPT1 January travel", "RPT2 Client dinner", "RPT3 Berlin conference"),
                        rows(cache.executeQuery("SELECT ID, Name FROM Reports ORDER BY ID")));
            }
            // AutoCache: the query runs on the cache, its ? value a parameter there
            java.sql.PreparedStatement ps = c.prepareStatement("SELECT ID, Name FROM Reports WHERE ID = ?");
            // RPT2 was deleted from the cache and restored by the repair, so finding it shows the
            // repaired row is queried with the bound value.
            ps.setString(1, "RPT2");
            assertEquals(List.of("RPT2 Client dinner"), rows(ps.executeQuery()));
        }
    }

    @Test
    void syncColumnComesLastAndFalse() throws Exception {
        // An empty settings string gives a connection with no AutoCache and no cache folder.
        try (Connection c = DriverManager.getConnection(StandIn.url(server, ""))) {
            // the column a cache sync asks for, which no table has
            ResultSet rs = c.createStatement().executeQuery("SELECT _cdatasync_deleted, ID FROM Reports WHERE ID = 'RPT1'");
            // Although it is asked for first, the sync column is reported at position 2 and ID at
            // position 1, so the driver moves it after the table's own columns.
            assertEquals("_cdatasync_deleted", rs.getMetaData().getColumnName(2));
            assertTrue(rs.next());
            assertEquals("RPT1", rs.getString(1));
            // A row the service still has reads as not deleted.
            assertFalse(rs.getBoolean(2));
            assertFalse(rs.next());
        }
    }

    @Test
    void loadFolderLoadsTheFilesIntoATable(@TempDir Path dir) throws Exception {
        // Two files give two rows; ordering by Name later puts a.txt first.
        Files.write(dir.resolve("a.txt"), "first".getBytes(StandardCharsets.UTF_8));
        Files.write(dir.resolve("b.txt"), "second".getBytes(StandardCharsets.UTF_8));
        // This connection uses no server: GeoLocation points at port 1 of the local host, so
        // loading a folder must not need the service.
        try (Connection c = DriverManager.getConnection("jdbc:sapconcur:InitiateOAuth=OFF;OAuthAccessToken=t1;GeoLocation=http://127.0.0.1:1")) {
            Statement st = c.createStatement();
            // Single quotes in the path are doubled so the path stays one SQL string literal;
            // Projection renames the file columns, FileName to Name and Content to Body, which the
            // SELECT below reads.
            String load = "LOADFOLDER INTO Files WITH (Folder = '" + dir.toString().replace("'", "''")
                    + "', OnModified = 'UPSERT', Projection = 'FileName AS Name, Content AS Body, FilePath AS Path, LastModified AS Changed')";
            assertEquals(2, st.executeUpdate(load));
            assertEquals(List.of("a.txt first", "b.txt second"), rows(st.executeQuery("SELECT Name, Body FROM Files ORDER BY Name")));
            // unchanged files are skipped; a changed one replaces its row
            assertEquals(0, st.executeUpdate(load));
            Files.write(dir.resolve("b.txt"), "third".getBytes(StandardCharsets.UTF_8));
            // Moving the modified time five seconds ahead makes it differ from the time recorded
            // by the previous load, even if the rewrite landed in the same clock tick.
            Files.setLastModifiedTime(dir.resolve("b.txt"), java.nio.file.attribute.FileTime.fromMillis(System.currentTimeMillis() + 5000));
            // Only b.txt changed, so the count is one and its row now holds the new text.
            assertEquals(1, st.executeUpdate(load));
            assertEquals(List.of("a.txt first", "b.txt third"), rows(st.executeQuery("SELECT Name, Body FROM Files ORDER BY Name")));
            // without INTO the WITH options are still read, and the missing INTO is named
            java.sql.SQLException e = assertThrows(java.sql.SQLException.class, () -> st.executeUpdate("LOADFOLDER WITH (Folder = 'x')"));
            // The error must name the missing clause, which shows the statement got as far as
            // reading its options.
            assertTrue(e.getMessage().contains("INTO table"), e.getMessage());
        }
    }

    @Test
    void offlineReadsTheCacheAndSendsNothing(@TempDir Path cacheDir) throws Exception {
        // The first connection fills the shared cache folder with CACHE and is closed before the
        // offline one opens on the same files.
        try (Connection c = DriverManager.getConnection(StandIn.url(server, "CacheLocation=" + cacheDir))) {
            assertEquals(3, c.createStatement().executeUpdate("CACHE Reports"));
        }
        // Offline=true together with an address where nothing answers shows that queries are
        // served only from the cache.
        try (Connection c = DriverManager.getConnection("jdbc:sapconcur:InitiateOAuth=OFF;OAuthAccessToken=t1;GeoLocation=http://127.0.0.1:1;Offline=true;CacheLocation=" + cacheDir)) {
            Statement st = c.createStatement();
            assertEquals(List.of("RPT1 January travel", "RPT2 Client dinner", "RPT3 Berlin conference"),
                    rows(st.executeQuery("SELECT ID, Name FROM Reports ORDER BY ID")));
            java.sql.SQLException e = assertThrows(java.sql.SQLException.class, () -> st.executeQuery("SELECT * FROM Users"));
            // A table that was never cached fails with an error naming it instead of reaching the
            // service.
            assertTrue(e.getMessage().contains("'Users' is not in the cache database"), e.getMessage());
        }
    }

    @Test
    void autoCacheGivesTheLiveColumnsAndHonoursMaxRows(@TempDir Path cacheDir) throws Exception {
        // Both connections share one cache folder; the one without AutoCache queries the service
        // and gives the reference column list.
        try (Connection c = DriverManager.getConnection(StandIn.url(server, "CacheLocation=" + cacheDir));
                Connection auto = DriverManager.getConnection(StandIn.url(server, "AutoCache=true;CacheLocation=" + cacheDir))) {
            java.sql.ResultSetMetaData live = c.createStatement().executeQuery("SELECT * FROM Reports").getMetaData();
            Statement st = auto.createStatement();
            // The one-row limit must hold for a query answered from the cache, and below for the
            // system table as well.
            st.setMaxRows(1);
            ResultSet rs = st.executeQuery("SELECT * FROM Reports");
            assertEquals(live.getColumnCount(), rs.getMetaData().getColumnCount());
            for (int i = 1; i <= live.getColumnCount(); i++) {
                assertEquals(live.getColumnName(i), rs.getMetaData().getColumnName(i));
            }
            assertEquals(1, rows(rs).size());
            assertEquals(1, rows(st.executeQuery("SELECT * FROM sys_tables")).size());
        }
    }

    @Test
    void aCacheDatabaseThatTakesNoBracketsGetsItsOwnQuotes(@TempDir Path cacheDir) throws Exception {
        // CacheDriver and CacheConnection choose the cache database by driver class and JDBC URL
        // instead of CacheLocation; CACHE, the cached SELECT and CHECKCACHE must all work with
        // that database's quoting.
        try (Connection c = DriverManager.getConnection(StandIn.url(server,
                "AutoCache=true;CacheDriver=org.h2.Driver;CacheConnection=jdbc:h2:" + cacheDir.resolve("plain")))) {
            Statement st = c.createStatement();
            assertEquals(3, st.executeUpdate("CACHE Reports"));
            assertEquals(List.of("RPT2 Client dinner"), rows(st.executeQuery("SELECT ID, Name FROM Reports WHERE ID = 'RPT2'")));
            // A freshly filled cache matches the service, so the check with repair reports no
            // rows.
            assertEquals(List.of(), rows(st.executeQuery("CHECKCACHE Reports WITH REPAIR")));
        }
    }

    @Test
    void theSyncColumnComesBackWithTheColumnsAsked() throws Exception {
        try (Connection c = DriverManager.getConnection(StandIn.url(server, ""))) {
            Statement st = c.createStatement();
            // Asked for alone, the sync column is the whole result; no table column is added
            // beside it.
            ResultSet rs = st.executeQuery("SELECT _cdatasync_deleted FROM Reports WHERE ID = 'RPT1'");
            assertEquals(1, rs.getMetaData().getColumnCount());
            assertTrue(rs.next());
            assertFalse(rs.getBoolean(1));
            assertFalse(rs.next());
            // Asked for after Name, it keeps its place and renders as false in the joined string.
            assertEquals(List.of("January travel false"), rows(st.executeQuery("SELECT Name, _cdatasync_deleted FROM Reports WHERE ID = 'RPT1'")));
        }
    }
}
