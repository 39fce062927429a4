package CylaLio;

/** The columns of a command's last result, and whether its rows can be changed. */
public class ResultMetadata {
    private ColumnMeta[] columns;
    private final boolean readOnly;

    public ResultMetadata(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setColumns(ColumnMeta[] columns) {
        this.columns = columns;
    }

    /** The result's column names, comma separated; null before a result. */
    public String getColumnList() {
        // Null before the first result; an empty column array gives "".
        if (columns == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (ColumnMeta c : columns) {
            // No spaces: columns Id and Name give "Id,Name".
            sb.append(sb.length() > 0 ? "," : "").append(c.getName());
        }
        return sb.toString();
    }

    public boolean isReadOnly() {
        return readOnly;
    }
}
