package CylaLio;

/**
 * A parsed statement node: SELECT (SelectQuery) and the driver's own statements (CHECKCACHE,
 * CREATE TABLE, LOADFOLDER, ...). It holds the target table and the WHERE criteria.
 */
public abstract class AbstractCommand implements Cloneable {
    protected TableRef targetTable;
    protected String tableName;
    protected String qualifiedName;
    protected ParserContext parserContext;
    protected TableRef target;
    protected String targetName;
    protected String sourceText;
    protected String catalogName;
    protected Expression criteria;
    protected RecordList<Record> columnValues = new RecordList<Record>();

    protected AbstractCommand(ParserContext context) {
        this.parserContext = context;
    }

    public abstract void accept(StatementVisitor visitor) throws Exception;

    @Override
    public abstract Object clone();

    protected void copyFrom(AbstractCommand other) {
        targetTable = other.targetTable;
        tableName = other.tableName;
        qualifiedName = other.qualifiedName;
        target = other.target;
        targetName = other.targetName;
        sourceText = other.sourceText;
        catalogName = other.catalogName;
        // Only criteria goes through Expression.copy; every other field, columnValues included, is
        // assigned, so the clone shares those objects. parserContext is not copied here.
        criteria = Expression.copy(other.criteria);
        columnValues = other.columnValues;
    }

    public ParserContext getParserContext() {
        return parserContext;
    }

    /** The WHERE condition, or null. */
    public Expression getCriteria() {
        return criteria;
    }

    public String getTableName() {
        return tableName;
    }

    public TableRef getTargetTable() {
        return targetTable;
    }

    /** The ? and @name parameters of the statement, in order. */
    public NodeList<ParameterReference> getParameters() {
        final NodeList<ParameterReference> list = new NodeList<ParameterReference>();
        try {
            // The visitor collects every ? and @name reference it reaches and returns each one
            // unchanged.
            accept(new StatementVisitor() {
                @Override
                protected ParameterReference visitParameter(ParameterReference p) {
                    list.add(p);
                    return p;
                }
            });
        } catch (Exception e) {
            // accept declares Exception, so it is wrapped to keep getParameters free of a throws
            // clause.
            throw new IllegalStateException(e);
        }
        // The list is ordered by getIndex, not by the order the visitor reached the references.
        list.sort((a, b) -> Integer.compare(a.getIndex(), b.getIndex()));
        return list;
    }

    /** The column = value pairs of an INSERT or UPDATE. */
    public RecordList<Record> getColumnValues() {
        return columnValues;
    }
}
