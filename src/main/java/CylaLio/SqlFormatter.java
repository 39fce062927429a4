package CylaLio;

/** Writes tree nodes back as SQL text. */
public class SqlFormatter {
    private static final SqlFormatter INSTANCE = new SqlFormatter();

    public static SqlFormatter getInstance() {
        return INSTANCE;
    }

    /** The columns as a select list: [a], [b] AS [c]. */
    public String formatColumns(NodeList<ColumnNode> columns) {
        StringBuilder sb = new StringBuilder();
        // An empty list gives an empty string; each column is written by its toString.
        for (ColumnNode c : columns) {
            sb.append(sb.length() > 0 ? ", " : "").append(c);
        }
        return sb.toString();
    }
}
