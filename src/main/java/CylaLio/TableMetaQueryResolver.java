package CylaLio;

/**
 * Rewrites a meta query for the system tables of the local store: a table name sys_X, where asys_X
 * is one of SystemSchemaTables.tableNames, becomes asys_X, and the query is written as the driver's
 * parser reads it (the SQL the local store runs, as for temporary tables: LIMIT as FETCH FIRST).
 */
class TableMetaQueryResolver implements StringResolver {

    /** The session gives the rewrite nothing: the names are those of the local store's tables. */
    TableMetaQueryResolver(ConnectionSettings session) {
    }

    @Override
    public String resolve(String query) {
        StringBuilder sql = new StringBuilder(query);
        try {
            TokenReader reader = new TokenReader(query);
            // Each inserted 'a' shifts later token positions by one, so the count is added: in
            // "sys_x, sys_y" the second 'a' goes at its position plus 1.
            int added = 0;
            for (Token t = reader.next(); !t.isEnd(); t = reader.next()) {
                if ((t.kind == Token.WORD || t.kind == Token.QUOTED_NAME) && isSystemTable(t.text)) {
                    // a quoted name starts after its opening quote
                    sql.insert(t.position + added + (t.kind == Token.QUOTED_NAME ? 1 : 0), 'a');
                    added++;
                }
            }
            // Parsing and printing again writes the query in the driver's own SQL form.
            return SqlStatement.parse(sql.toString()).getQuery().toString();
        } catch (ConcurException e) {
            // resolve cannot throw checked exceptions, so parse errors leave unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** True for sys_X when asys_X is a system table of the local store (names ignore case). */
    static boolean isSystemTable(String name) {
        for (String table : SystemSchemaTables.tableNames) {
            // Prefixing then comparing ignoring case: SYS_X matches asys_x.
            if (("a" + name).equalsIgnoreCase(table)) {
                return true;
            }
        }
        return false;
    }
}
