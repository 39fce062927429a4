package CylaLio;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

/** The rows of a temporary table of the local store, read forward. */
public class TempTable {
    private final ResultSet rows;

    TempTable(ResultSet rows) {
        this.rows = rows;
    }

    public String[] getColumnNames() throws Exception {
        ResultSetMetaData md = rows.getMetaData();
        String[] names = new String[md.getColumnCount()];
        for (int i = 0; i < names.length; i++) {
            // JDBC numbers columns from 1; the label gives an alias where one was set.
            names[i] = md.getColumnLabel(i + 1);
        }
        return names;
    }

    public boolean next() throws Exception {
        return rows.next();
    }

    /** The text of a column (from 0) of the current row, or null. */
    public String getValue(int column) throws Exception {
        // column counts from 0, so it is shifted by one for JDBC.
        return rows.getString(column + 1);
    }
}
