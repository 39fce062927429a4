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

    /** Creates the table, its columns text, unless the store has a table of that name. */
    public void create(String name, RecordList<Record> columns) throws Exception {
        // An existing table is kept as it is, even with other columns; the name check ignores
        // case.
        if (TableUtil.tableExists(connection, name)) {
            return;
        }
        java.util.List<String> definitions = new java.util.ArrayList<String>();
        for (Record column : columns) {
            // Every column is text, whatever its source type.
            definitions.add(quote(column.getColumnName()) + " VARCHAR");
        }
        try (Statement st = connection.createStatement()) {
            st.execute(CreateTableNode.createTable(quote(name), definitions));
        }
    }

    public void drop(String name) throws Exception {
        try (Statement st = connection.createStatement()) {
            // IF EXISTS: dropping a table that is not there is no error.
            st.execute("DROP TABLE IF EXISTS " + quote(name));
        }
    }

    static String quote(String name) {
        // Closing brackets are doubled so they cannot end the name: "a]b" gives "[a]]b]".
        return "[" + name.replace("]", "]]") + "]";
    }
}
