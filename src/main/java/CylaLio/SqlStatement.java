package CylaLio;

/** A parsed statement: its text, its kind and its tree (getTable). */
public class SqlStatement implements Cloneable {
    private final String sql;
    private final StatementType type;
    private AbstractCommand node;
    private String cacheOption;
    private java.util.concurrent.atomic.AtomicBoolean cancel;

    public SqlStatement(String sql, StatementType type, AbstractCommand node) {
        this.sql = sql;
        this.type = type;
        this.node = node;
    }

    public static SqlStatement parse(String sql) throws ConcurException {
        return ParserUtil.parseStatement(sql);
    }

    public String getSql() {
        return sql;
    }

    /** The statement's text (same as getSql). */
    public String getText() {
        return sql;
    }

    public StatementType getStatementType() {
        return type;
    }

    /** The statement's own cache option (a CACHE statement's), or null. */
    public String getCacheOption() {
        return cacheOption;
    }

    /** The statement's node. */
    public AbstractCommand getTable() {
        return node;
    }

    /** The name of the statement's kind (INSERT, UPDATE, ...), as the write path's messages name it. */
    public String getTargetName() {
        // Null when the kind is unknown.
        return type == null ? null : type.name();
    }

    /** The SELECT, or null when the statement is no query. */
    public SelectQuery getQuery() {
        // Null both for other kinds of statement and for statements without a tree.
        return node instanceof SelectQuery ? (SelectQuery) node : null;
    }

    public QuerySpec getQuerySpec() {
        return getQuery();
    }

    public TableSource getTableSource() {
        return getQuery();
    }

    /** A compound query (UNION ...); the parser takes single queries only, so a SELECT is never one. */
    public AbstractCommand getCompound() {
        return null;
    }

    public StatementType getType() {
        return type;
    }

    /** The flag of the JDBC statement that runs this one (clones share it). */
    void setCancel(java.util.concurrent.atomic.AtomicBoolean cancel) {
        this.cancel = cancel;
    }

    /** True once Statement.cancel was called while this statement runs or its rows are read. */
    boolean isCancelled() {
        // False when no flag was ever set.
        return cancel != null && cancel.get();
    }

    /** The EXEC statement's procedure, or null. */
    public ExecStatement getProcedure() {
        return node instanceof ExecStatement ? (ExecStatement) node : null;
    }

    public ExecStatement getExecClause() {
        return getProcedure();
    }

    public AbstractCommand getInsert() {
        // These go by the statement's kind, not by the node's class.
        return type == StatementType.INSERT ? node : null;
    }

    public AbstractCommand getUpdate() {
        return type == StatementType.UPDATE ? node : null;
    }

    public AbstractCommand getDelete() {
        return type == StatementType.DELETE ? node : null;
    }

    public AbstractCommand getUpsert() {
        return type == StatementType.UPSERT ? node : null;
    }

    public AbstractCommand getMerge() {
        return type == StatementType.MERGE ? node : null;
    }

    @Override
    public Object clone() {
        try {
            // super.clone copies fields shallowly, so the clone shares the text and the cancel
            // flag; only the tree is copied.
            SqlStatement s = (SqlStatement) super.clone();
            s.node = node == null ? null : (AbstractCommand) node.clone();
            return s;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Same kind and the same tree, written out. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SqlStatement)) {
            return false;
        }
        SqlStatement s = (SqlStatement) o;
        // Statements with different text are equal when their kind and tree text match. Two
        // statements without a tree both compare as the string "null".
        return s.type == type && String.valueOf(s.node).equals(String.valueOf(node));
    }

    @Override
    public int hashCode() {
        // Uses the same tree text as equals, so equal statements get the same hash.
        return String.valueOf(node).hashCode();
    }

    @Override
    public String toString() {
        // Falls back to the original text when there is no tree.
        return node == null ? sql : node.toString();
    }
}
