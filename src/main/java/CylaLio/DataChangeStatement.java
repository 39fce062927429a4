/*
 * Parses INSERT, UPDATE and DELETE into one node whose kind comes from the first keyword, and
 * turns it back into SQL text. The parsed parts are the target table, the ordered column = value
 * records and the optional WHERE. accept walks these parts in that order. clone rebuilds the
 * record list with copied value expressions. parse expects the reader to sit on the statement's
 * first keyword.
 */
package CylaLio;

/**
 * INSERT INTO table [(column, ...)] VALUES (value, ...), UPDATE table SET column = value, ...
 * [WHERE condition], DELETE FROM table [WHERE condition]: the target table, the column = value
 * pairs (getColumnValues) and the WHERE (getCriteria).
 */
public class DataChangeStatement extends AbstractCommand {
    private final StatementType type;

    private DataChangeStatement(ParserContext context, StatementType type) {
        super(context);
        this.type = type;
    }

    public static DataChangeStatement parse(TokenReader reader, ParserContext context) throws ConcurException {
        Token first = reader.next();
        // Any first token that is neither INSERT nor UPDATE is taken as DELETE, so FROM must then
        // follow.
        StatementType type = first.isKeyword("INSERT") ? StatementType.INSERT : first.isKeyword("UPDATE") ? StatementType.UPDATE
                : StatementType.DELETE;
        DataChangeStatement s = new DataChangeStatement(context, type);
        if (type == StatementType.INSERT) {
            reader.expect("INTO");
        } else if (type == StatementType.DELETE) {
            reader.expect("FROM");
        }
        s.targetTable = ParserUtil.parseTableName(reader);
        s.tableName = s.targetTable.getName();
        // INSERT pairs the column names with the values by position.
        if (type == StatementType.INSERT) {
            NodeList<String> names = new NodeList<String>();
            // The column list is optional, but without it names stays empty, so the first value
            // already fails the count check below.
            if (reader.accept("(")) {
                do {
                    names.add(reader.readName().text);
                } while (reader.accept(","));
                reader.expect(")");
            }
            reader.expect("VALUES");
            reader.expect("(");
            int i = 0;
            do {
                // Example: (A, B) VALUES (1, 2, 3) reaches the third value with i = 2, which is
                // not below 2, and throws.
                if (i >= names.size()) {
                    throw reader.error("there are more values than columns");
                }
                s.columnValues.add(new Record(names.get(i++), ParserUtil.parseExpression(reader, s)));
            } while (reader.accept(","));
            reader.expect(")");
            // Example: (A, B, C) VALUES (1, 2) ends with i = 2 below 3, so a column without a
            // value is rejected.
            if (i < names.size()) {
                throw reader.error("there are more columns than values");
            }
        } else {
            // DELETE skips SET, and both UPDATE and DELETE take an optional WHERE; without one,
            // criteria keeps whatever value it had.
            if (type == StatementType.UPDATE) {
                reader.expect("SET");
                do {
                    String name = reader.readName().text;
                    reader.expect("=");
                    s.columnValues.add(new Record(name, ParserUtil.parseExpression(reader, s)));
                } while (reader.accept(","));
            }
            if (reader.accept("WHERE")) {
                s.criteria = ParserUtil.parseExpression(reader, s);
            }
        }
        return s;
    }

    public StatementType getType() {
        return type;
    }

    @Override
    public void accept(StatementVisitor visitor) throws Exception {
        visitor.visitTableRef(targetTable);
        for (Record r : columnValues) {
            visitor.visitExpression(r.getValue());
        }
        visitor.visitExpression(criteria);
    }

    @Override
    public Object clone() {
        DataChangeStatement s = new DataChangeStatement(parserContext, type);
        s.copyFrom(this);
        // A fresh list holds a copy of each value expression, so editing the clone's assignments
        // leaves this statement's records untouched.
        s.columnValues = new RecordList<Record>();
        for (Record r : columnValues) {
            s.columnValues.add(new Record(r.getColumnName(), Expression.copy(r.getValue())));
        }
        return s;
    }

    @Override
    public String toString() {
        // Example: an UPDATE of t with A = 1 and B = 2 prints as "UPDATE t SET [A] = 1, [B] = 2",
        // followed by " WHERE " and the criteria when it is set.
        StringBuilder sb = new StringBuilder(type.name()).append(type == StatementType.INSERT ? " INTO " : type == StatementType.DELETE ? " FROM " : " ");
        sb.append(targetTable.getQualifiedName());
        if (type == StatementType.INSERT) {
            StringBuilder names = new StringBuilder();
            StringBuilder values = new StringBuilder();
            for (Record r : columnValues) {
                // Column names are bracketed, and values are printed through their own toString.
                names.append(names.length() > 0 ? ", " : "").append('[').append(r.getColumnName()).append(']');
                values.append(values.length() > 0 ? ", " : "").append(r.getValue());
            }
            sb.append(" (").append(names).append(") VALUES (").append(values).append(')');
        } else if (type == StatementType.UPDATE) {
            for (int i = 0; i < columnValues.size(); i++) {
                Record r = columnValues.get(i);
                sb.append(i > 0 ? ", " : " SET ").append('[').append(r.getColumnName()).append("] = ").append(r.getValue());
            }
        }
        if (criteria != null) {
            sb.append(" WHERE ").append(criteria);
        }
        return sb.toString();
    }
}
