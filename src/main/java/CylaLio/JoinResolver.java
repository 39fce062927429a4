package CylaLio;

/** Qualifies the unqualified columns of a query over several tables by the table that has each. */
public class JoinResolver {

    public static SqlStatement resolve(SqlStatement statement, AbstractQueryCommand command) throws Exception {
        SqlStatement resolved = (SqlStatement) statement.clone();
        final NodeList<TableRef> tables = resolved.getQuery().getTables();
        new StatementVisitor() {
            @Override
            protected ColumnNode visitColumn(ColumnNode node) throws Exception {
                ColumnRef c = (ColumnRef) node;
                if (c.getTableName() == null) {
                    TableRef owner = null;
                    for (TableRef t : tables) {
                        if (t.getMetadata() != null && t.getMetadata().findColumn(c.getName()) != null) {
                            if (owner != null) {
                                throw SqlErrors.create(ErrorCategory.SQL, "The column '{0}' is in more than one table.", c.getName());
                            }
                            owner = t;
                        }
                    }
                    if (owner != null) {
                        c.setTableName(owner.getReferenceName());
                    }
                }
                return node;
            }
        }.visitStatement(resolved);
        return resolved;
    }
}
