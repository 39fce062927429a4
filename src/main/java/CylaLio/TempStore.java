package CylaLio;

import java.sql.Connection;
import java.sql.Statement;

/** The temporary tables (name#TEMP) a connection keeps in its local store. */
public class TempStore {
    private final Connection connection;

    public TempStore(Connection connection) {
        this.connection = connection;
    }

    public TempTable open(String name) throws Exception {
        return new TempTable(connection.createStatement().executeQuery("SELECT * FROM " + quote(name)));
    }

    public void drop(String name) throws Exception {
        try (Statement st = connection.createStatement()) {
            st.execute("DROP TABLE IF EXISTS " + quote(name));
        }
    }

    static String quote(String name) {
        return "[" + name.replace("]", "]]") + "]";
    }
}
