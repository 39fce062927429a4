package CylaLio;

/** A column given another name: column AS alias (LOADFOLDER's Projection). */
public class ColumnAlias extends ColumnRef {
    private final String alias;

    public ColumnAlias(String column, String alias) {
        // No table qualifier: the column is written alone before AS.
        super(null, column);
        this.alias = alias;
    }

    @Override
    public String toString() {
        return super.toString() + " AS [" + alias + "]";
    }
}
