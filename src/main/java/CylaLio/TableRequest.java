package CylaLio;

/** A table to put in a CACHE statement. */
public class TableRequest {
    /**
     * Null until setTable; the constructor's argument is not kept.
     */
    private TableRef table;

    public TableRequest(Object unused) {
    }

    public void setTable(TableRef table) {
        this.table = table;
    }

    public TableRef getTable() {
        return table;
    }
}
