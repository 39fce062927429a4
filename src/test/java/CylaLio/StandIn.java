package CylaLio;

import com.sun.net.httpserver.HttpServer;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the stand-in server (stubs/ConcurStandIn, default package, so by reflection) on a free port. A test class
 * that extends it has one stand-in, server, for all its tests.
 */
abstract class StandIn {
    static HttpServer server;

    @BeforeAll
    static void startStandIn() throws Exception {
        server = start();
    }

    @AfterAll
    static void stopStandIn() {
        server.stop(0);
    }

    static HttpServer start() throws Exception {
        return (HttpServer) Class.forName("ConcurStandIn").getMethod("start", int.class, String.class).invoke(null, 0, null);
    }

    /** A driver URL for the stand-in with token t1, then the given settings ("Name=value;..."). */
    static String url(HttpServer server, String settings) {
        return "jdbc:sapconcur:InitiateOAuth=OFF;OAuthAccessToken=t1;GeoLocation=http://127.0.0.1:"
                + server.getAddress().getPort() + ";" + settings;
    }

    /** The requests the server answered so far, "METHOD /path?query -> status", oldest first. */
    @SuppressWarnings("unchecked")
    static List<String> requests(HttpServer server) throws Exception {
        return (List<String>) Class.forName("ConcurStandIn").getMethod("requests", HttpServer.class).invoke(null, server);
    }

    /** The values of the named column, row by row. */
    static List<String> column(ResultSet rs, String name) throws SQLException {
        List<String> values = new ArrayList<String>();
        while (rs.next()) {
            values.add(rs.getString(name));
        }
        return values;
    }

    /** The first column of each row; the result set is closed. */
    static List<String> firstColumn(ResultSet rs) throws SQLException {
        List<String> out = new ArrayList<String>();
        while (rs.next()) {
            out.add(rs.getString(1));
        }
        rs.close();
        return out;
    }
}
