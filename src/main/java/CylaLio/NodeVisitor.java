package CylaLio;

/** StatementVisitor under the names SimpleQueryChecker overrides: visitTable for visitTableRef. */
public class NodeVisitor extends StatementVisitor {

    public NodeVisitor() {
    }

    @Override
    protected final TableRef visitTableRef(TableRef table) throws Exception {
        return visitTable(table);
    }

    /**
     * By default, StatementVisitor's own table visit.
     */
    protected TableRef visitTable(TableRef table) throws Exception {
        return super.visitTableRef(table);
    }
}
