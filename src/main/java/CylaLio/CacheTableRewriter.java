package CylaLio;

/** Points the tables of a statement at their cached copies (mode 1: the bare table name in the cache database). */
public class CacheTableRewriter {
    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void rewrite(SqlStatement statement) throws Exception {
        new StatementVisitor() {
            @Override
            protected TableRef visitTableRef(TableRef table) throws Exception {
                // Derived tables and table functions keep their qualifiers, and outside mode 1
                // nothing changes.
                if (mode == 1 && !table.isDerived() && !table.isTableFunction()) {
                    table.setQualifiers(null, null);
                }
                // This hands on to the default visit, so the table's own parts are visited as
                // well.
                return super.visitTableRef(table);
            }
        }.visitStatement(statement);
    }
}
