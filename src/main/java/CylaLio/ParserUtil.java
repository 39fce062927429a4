/*
 * Turns SQL text into statement trees by recursive descent over a TokenReader. parseStatement
 * picks the statement kind from the first token, has that kind parsed, then allows one optional
 * ";" and requires the input to end. Expressions are read from the loosest to the tightest
 * binding: OR, AND, NOT, one predicate, then a single value. One ParserContext per statement
 * numbers the parameters in order of appearance, and nested subqueries and arguments reach it
 * through contextOf. CLAUSE_WORDS keeps the words that end an item from being read as aliases or
 * names.
 */
package CylaLio;

import java.util.Locale;

/**
 * The SQL parser: SELECT, INSERT, UPDATE, DELETE (DataChangeStatement), CREATE TABLE, EXEC and CACHE. A SELECT is
 * SELECT [DISTINCT] [TOP n] item, ... [INTO table] [FROM table [[AS] alias] {[INNER] JOIN | LEFT [OUTER] JOIN table
 * [[AS] alias] ON condition}] [WHERE condition] [GROUP BY expression, ...] [ORDER BY expression [ASC|DESC], ...]
 * [LIMIT n]. Items may be COUNT(*) and the aggregates COUNT, SUM, AVG, MIN, MAX of an expression.
 * Conditions: AND, OR, NOT, comparisons (= <> != < <= > >=), [NOT] LIKE, [NOT] IN (values or
 * subquery), [NOT] BETWEEN, IS [NOT] NULL; values: literals, ?, @name, columns, function calls.
 */
public class ParserUtil {
    /**
     * isAlias refuses these words as implicit aliases, so "SELECT a FROM t" does not alias a as
     * FROM; isReserved adds SELECT, IN, LIKE, IS and BETWEEN to refuse them as table names and as
     * bare column names.
     */
    private static final String[] CLAUSE_WORDS = {"FROM", "WHERE", "ORDER", "LIMIT", "GROUP", "HAVING", "UNION", "JOIN",
        "INNER", "LEFT", "RIGHT", "FULL", "CROSS", "ON", "OFFSET", "AS", "AND", "OR", "NOT", "ASC", "DESC", "BY", "INTO", "SET", "VALUES"};

    /** Parses one statement of any kind the driver runs. */
    public static SqlStatement parseStatement(String sql) throws ConcurException {
        TokenReader reader = new TokenReader(sql);
        ParserContext context = new ParserContext();
        // peek does not consume, so parseSelect still finds the SELECT it expects.
        Token first = reader.peek();
        // A statement opening with "(" is a parenthesized SELECT.
        if (first.isKeyword("SELECT") || first.matches("(")) {
            SelectQuery query = first.matches("(") ? parseSubquery(reader, context) : parseSelect(reader, context);
            reader.accept(";");
            // After the optional ";" nothing may follow, so "SELECT 1; SELECT 2" fails at the
            // second SELECT.
            if (!reader.isAtEnd()) {
                throw reader.error("unexpected '" + reader.peek() + "'");
            }
            // The type is SELECTINTO exactly when parseSelect read an INTO target.
            return new SqlStatement(sql, query.getInto() != null ? StatementType.SELECTINTO : StatementType.SELECT, query);
        }
        if (first.isKeyword("INSERT") || first.isKeyword("UPDATE") || first.isKeyword("DELETE")) {
            DataChangeStatement change = DataChangeStatement.parse(reader, context);
            reader.accept(";");
            if (!reader.isAtEnd()) {
                throw reader.error("unexpected '" + reader.peek() + "'");
            }
            return new SqlStatement(sql, change.getType(), change);
        }
        if (first.isKeyword("CREATE")) {
            CreateTableStatement create;
            try {
                create = new CreateTableStatement(reader, context);
            } catch (ConcurException e) {
                // A ConcurException passes through unchanged; any other failure of the constructor
                // is wrapped as an SQL error.
                throw e;
            } catch (Exception e) {
                throw SqlErrors.wrap(e, ErrorCategory.SQL);
            }
            reader.accept(";");
            if (!reader.isAtEnd()) {
                throw reader.error("unexpected '" + reader.peek() + "'");
            }
            return new SqlStatement(sql, StatementType.CREATE, create);
        }
        if (first.isKeyword("EXEC") || first.isKeyword("EXECUTE")) {
            ExecStatement exec = ExecStatement.parse(reader, context);
            reader.accept(";");
            if (!reader.isAtEnd()) {
                throw reader.error("unexpected '" + reader.peek() + "'");
            }
            return new SqlStatement(sql, StatementType.EXEC, exec);
        }
        if (first.isKeyword("CACHE")) {
            CacheStatement cache = new CacheStatement(reader, context);
            reader.accept(";");
            if (!reader.isAtEnd()) {
                throw reader.error("unexpected '" + reader.peek() + "'");
            }
            return new SqlStatement(sql, StatementType.CACHE, cache);
        }
        if (first.isKeyword("CHECKCACHE") || first.isKeyword("LOADFOLDER")) {
            // One flag picks both the command class and the statement type for the two keywords.
            boolean check = first.isKeyword("CHECKCACHE");
            AbstractCommand command;
            try {
                command = check ? new CheckCacheStatement(reader, context) : new LoadFolderCommand(reader, context);
            } catch (Exception e) {
                throw SqlErrors.wrap(e, ErrorCategory.SQL);
            }
            reader.accept(";");
            if (!reader.isAtEnd()) {
                throw reader.error("unexpected '" + reader.peek() + "'");
            }
            return new SqlStatement(sql, check ? StatementType.CHECKCACHE : StatementType.LOADFOLDER, command);
        }
        // An input without tokens ends here; a lone ";" is not empty and gets the
        // unsupported-statement message below.
        if (first.isEnd()) {
            throw SqlErrors.create(ErrorCategory.SQL, "The statement is empty.");
        }
        throw SqlErrors.create(ErrorCategory.SQL, "Syntax error: statements starting with '{0}' are not supported.", first.text);
    }

    /**
     * Clauses are read in one fixed order, so "SELECT a FROM t ORDER BY a WHERE b = 1" stops after
     * ORDER BY and parseStatement then rejects the WHERE.
     */
    public static SelectQuery parseSelect(TokenReader reader, ParserContext context) throws ConcurException {
        if (reader.peek().matches("(")) {
            return parseSubquery(reader, context);
        }
        reader.expect("SELECT");
        SelectQuery query = new SelectQuery(context);
        if (reader.accept("DISTINCT")) {
            query.setDistinct(true);
        }
        if (reader.accept("TOP")) {
            // TOP is read before the select list and LIMIT after all other clauses; both values go
            // to setRowLimit.
            query.setRowLimit(readCount(reader));
        }
        // At least one select item is required, with commas between them.
        do {
            query.getColumns().add(parseSelectColumn(reader, query));
        } while (reader.accept(","));
        // When INTO is absent the target is set to null, which parseStatement reads to choose
        // SELECT.
        query.setInto(reader.accept("INTO") ? parseTarget(reader, context) : null);
        if (reader.accept("FROM")) {
            query.setTable(parseFromTable(reader, context));
            // A bare JOIN is an inner join; after LEFT an OUTER is optional, and every join needs
            // ON, e.g. "LEFT OUTER JOIN b ON a.id = b.id" gives JoinClause(b, true, a.id = b.id).
            while (reader.peek().isKeyword("JOIN") || reader.peek().isKeyword("INNER") || reader.peek().isKeyword("LEFT")) {
                boolean left = reader.accept("LEFT");
                if (left) {
                    reader.accept("OUTER");
                } else {
                    reader.accept("INNER");
                }
                reader.expect("JOIN");
                TableRef table = parseFromTable(reader, context);
                reader.expect("ON");
                query.getJoins().add(new JoinClause(table, left, parseExpression(reader, query)));
            }
            Token t = reader.peek();
            // RIGHT, FULL and CROSS are clause words, so they are never taken as the previous
            // table's alias and reach this check, where they and comma joins are refused with a
            // message naming the supported forms.
            if (t.matches(",") || t.isKeyword("RIGHT") || t.isKeyword("FULL") || t.isKeyword("CROSS")) {
                throw reader.error("only [INNER] JOIN and LEFT [OUTER] JOIN ... ON are supported");
            }
        }
        if (reader.accept("WHERE")) {
            query.setWhere(parseExpression(reader, query));
        }
        if (reader.accept("GROUP")) {
            reader.expect("BY");
            do {
                query.getGroupBy().add(parseExpression(reader, query));
            } while (reader.accept(","));
        }
        // HAVING and UNION are refused by name here.
        if (reader.peek().isKeyword("HAVING") || reader.peek().isKeyword("UNION")) {
            throw reader.error(reader.peek().text.toUpperCase(Locale.ROOT) + " is not supported");
        }
        if (reader.accept("ORDER")) {
            reader.expect("BY");
            do {
                Expression e = parseExpression(reader, query);
                boolean desc = false;
                // ASC is optional; an item without a direction sorts ascending.
                if (reader.accept("DESC")) {
                    desc = true;
                } else {
                    reader.accept("ASC");
                }
                query.getOrderBy().add(new OrderItem(e, desc));
            } while (reader.accept(","));
        }
        if (reader.accept("LIMIT")) {
            query.setRowLimit(readCount(reader));
        }
        return query;
    }

    private static int readCount(TokenReader reader) throws ConcurException {
        Token t = reader.peek();
        // The count must be one NUMBER token without a decimal point: "TOP 2.5" fails, and so does
        // "LIMIT -5", since "-" is a symbol token of its own.
        if (t.kind != Token.NUMBER || t.text.indexOf('.') >= 0) {
            throw reader.error("expected a row count but found '" + t + "'");
        }
        // The token is consumed only after the check, so the error message shows it.
        reader.next();
        return Integer.parseInt(t.text);
    }

    private static SelectColumn parseSelectColumn(TokenReader reader, AbstractCommand statement) throws ConcurException {
        if (reader.accept("*")) {
            return SelectColumn.star(null);
        }
        Token t = reader.peek();
        // "t.*" takes three tokens (name, dot, star) and becomes a star limited to t; only an
        // unquoted or quoted name may qualify it.
        if ((t.kind == Token.WORD || t.kind == Token.QUOTED_NAME) && reader.peek(1).matches(".") && reader.peek(2).matches("*")) {
            reader.next();
            reader.next();
            reader.next();
            return SelectColumn.star(t.text);
        }
        Expression e = parseExpression(reader, statement);
        String alias = null;
        if (reader.accept("AS")) {
            alias = reader.readName().text;
        } else if (isAlias(reader.peek())) {
            alias = reader.next().text;
        }
        // The exact class is compared, so ParameterReference, which extends LiteralElement, is
        // never wrapped.
        if (e.getClass() == LiteralElement.class) {
            // a constant select item is an element backed by its literal
            e = new DelegatingElement(alias, (LiteralElement) e);
        }
        return new SelectColumn(e, alias);
    }

    private static boolean isAlias(Token t) {
        // Quoted names and string literals always count as aliases; a word counts unless it is one
        // of CLAUSE_WORDS.
        if (t.kind == Token.QUOTED_NAME || t.kind == Token.STRING) {
            return true;
        }
        if (t.kind != Token.WORD) {
            return false;
        }
        for (String w : CLAUSE_WORDS) {
            if (t.isKeyword(w)) {
                return false;
            }
        }
        return true;
    }

    /** ( SELECT ... ) */
    public static SelectQuery parseSubquery(TokenReader reader, ParserContext context) throws ConcurException {
        reader.expect("(");
        // Recursing on "(" lets any depth of parentheses through, e.g. "((SELECT 1))".
        SelectQuery q = reader.peek().matches("(") ? parseSubquery(reader, context) : parseSelect(reader, context);
        reader.expect(")");
        return q;
    }

    public static TableRef parseTable(TokenReader reader) throws ConcurException {
        return parseTableName(reader);
    }

    public static TableRef parseTarget(TokenReader reader, ParserContext context) throws ConcurException {
        return parseTableName(reader);
    }

    /** A table of a FROM clause: [catalog.][schema.]name [(arguments)] | (subquery), then [[AS] alias]. */
    private static TableRef parseFromTable(TokenReader reader, ParserContext context) throws ConcurException {
        TableRef table;
        if (reader.peek().matches("(")) {
            // A subquery in FROM becomes a table built around the parsed query.
            table = TableRef.builder(parseSubquery(reader, context)).build();
        } else {
            table = parseTableName(reader);
            if (reader.peek().matches("(")) {
                // A name followed by "(" is a table-valued call; its arguments are parsed against
                // a new SelectQuery on the same ParserContext.
                table.setFunction(new FunctionValue(table.getName(), parseArguments(reader, new SelectQuery(context))));
            }
        }
        if (reader.accept("AS")) {
            table.setAlias(reader.readName().text);
        } else if (isAlias(reader.peek()) && reader.peek().kind != Token.STRING) {
            table.setAlias(reader.next().text);
        }
        return table;
    }

    /** The table a statement names: [catalog.][schema.]name. */
    public static TableRef parseTableRef(TokenReader reader, ParserContext context) throws ConcurException {
        return parseTableName(reader);
    }

    /** [catalog.][schema.]name */
    public static TableRef parseTableName(TokenReader reader) throws ConcurException {
        if (reader.isAtEnd()) {
            throw reader.error("expected a table name but the statement ended");
        }
        // A reserved word cannot start a table name, so "SELECT * FROM WHERE x" fails here.
        if (isReserved(reader.peek())) {
            throw reader.error("expected a table name but found '" + reader.peek() + "'");
        }
        java.util.List<String> parts = new java.util.ArrayList<String>();
        parts.add(reader.readName().text);
        while (reader.accept(".")) {
            parts.add(reader.readName().text);
        }
        if (parts.size() > 3) {
            throw reader.error("a table name has at most three parts");
        }
        int n = parts.size();
        return new TableRef(n > 2 ? parts.get(0) : null, n > 1 ? parts.get(n - 2) : null, parts.get(n - 1));
    }

    /** ( name type[(length[, scale])] [[NOT] NULL], ... ) */
    public static void parseColumnList(TokenReader reader, ColumnList<ColumnDef> columns, ParserContext context) throws ConcurException {
        reader.expect("(");
        do {
            ColumnDef c = new ColumnDef();
            c.name = reader.readName().text;
            // The type name is upper-cased: "varchar(255)" gives type VARCHAR and length "255";
            // "decimal(10, 2)" gives length "10,2".
            c.typeName = reader.readName().text.toUpperCase(Locale.ROOT);
            if (reader.accept("(")) {
                // The length and scale tokens are taken as they are, without a check that they are
                // numbers.
                StringBuilder length = new StringBuilder(reader.next().text);
                if (reader.accept(",")) {
                    length.append(',').append(reader.next().text);
                }
                reader.expect(")");
                c.length = length.toString();
            }
            // NOT NULL sets nullable to false, while a plain NULL is accepted and leaves the
            // column's default.
            if (reader.accept("NOT")) {
                reader.expect("NULL");
                c.nullable = false;
            } else {
                reader.accept("NULL");
            }
            columns.add(c);
        } while (reader.accept(","));
        reader.expect(")");
    }

    /**
     * Reads function arguments and IN value lists alike; "()" gives an empty list, and DISTINCT
     * right after "(" is refused.
     */
    private static NodeList<Expression> parseArguments(TokenReader reader, AbstractCommand statement) throws ConcurException {
        reader.expect("(");
        if (reader.peek().isKeyword("DISTINCT")) {
            throw reader.error("DISTINCT in a function is not supported");
        }
        NodeList<Expression> args = new NodeList<Expression>();
        if (!reader.peek().matches(")")) {
            do {
                args.add(parseExpression(reader, statement));
            } while (reader.accept(","));
        }
        reader.expect(")");
        return args;
    }

    /** Options after a statement: [WITH] [(] name = value {, name = value} [)], or none at the statement's end. */
    public static NodeList<OptionNode> parseOptions(AbstractCommand statement, TokenReader reader) throws ConcurException {
        NodeList<OptionNode> options = new NodeList<OptionNode>();
        // No options are read at the statement's end or before ";".
        if (reader.isAtEnd() || reader.peek().matches(";")) {
            return options;
        }
        reader.accept("WITH");
        // WITH and the parentheses are both optional, but a "(" that was read must be closed:
        // "WITH (a = 1, b = 'x')" gives two options.
        boolean open = reader.accept("(");
        do {
            String name = reader.readName().text;
            reader.expect("=");
            options.add(new OptionNode(name, parseExpression(reader, statement)));
        } while (reader.accept(","));
        if (open) {
            reader.expect(")");
        }
        return options;
    }

    public static Expression parseExpression(TokenReader reader, AbstractCommand statement) throws ConcurException {
        return parseOr(reader, statement);
    }

    /**
     * Builds left-nested trees: "a OR b OR c" becomes ((a OR b) OR c), and since parseAnd binds
     * tighter, "a OR b AND c" becomes a OR (b AND c).
     */
    private static Expression parseOr(TokenReader reader, AbstractCommand st) throws ConcurException {
        Expression e = parseAnd(reader, st);
        while (reader.accept("OR")) {
            e = new LogicalCondition(e, LogicalOperator.Or, parseAnd(reader, st));
        }
        return e;
    }

    private static Expression parseAnd(TokenReader reader, AbstractCommand st) throws ConcurException {
        Expression e = parseNot(reader, st);
        while (reader.accept("AND")) {
            e = new LogicalCondition(e, LogicalOperator.And, parseNot(reader, st));
        }
        return e;
    }

    private static Expression parseNot(TokenReader reader, AbstractCommand st) throws ConcurException {
        // NOT recurses, so "NOT NOT x" wraps x twice.
        if (reader.accept("NOT")) {
            return new BooleanExpressionWrapper(parseNot(reader, st));
        }
        return parsePredicate(reader, st);
    }

    private static Expression parsePredicate(TokenReader reader, AbstractCommand st) throws ConcurException {
        // At most one comparison follows a value, so in "a = b = c" the second "=" is left for the
        // caller, which rejects it.
        Expression left = parseValue(reader, st);
        Token t = reader.peek();
        if (t.kind == Token.SYMBOL && Operator.fromText(t.text) != null) {
            reader.next();
            // The operator's text is passed as written, so "!=" keeps its spelling next to
            // NOT_EQUAL.
            return new Comparison(left, Operator.fromText(t.text), t.text, parseValue(reader, st));
        }
        if (t.isKeyword("IS")) {
            reader.next();
            boolean not = reader.accept("NOT");
            reader.expect("NULL");
            return new ErrorCondition(left, not ? Operator.IS_NOT_NULL : Operator.IS_NULL, not ? "IS NOT NULL" : "IS NULL");
        }
        boolean not = false;
        // NOT is consumed only when LIKE, IN or BETWEEN follows it; otherwise it stays in the
        // reader for the caller.
        if (t.isKeyword("NOT") && (reader.peekAhead().isKeyword("LIKE") || reader.peekAhead().isKeyword("IN")
                || reader.peekAhead().isKeyword("BETWEEN"))) {
            reader.next();
            not = true;
            t = reader.peek();
        }
        if (t.isKeyword("LIKE")) {
            reader.next();
            return new Comparison(left, not ? Operator.NOT_LIKE : Operator.LIKE, not ? "NOT LIKE" : "LIKE", parseValue(reader, st));
        }
        if (t.isKeyword("IN")) {
            reader.next();
            Expression right;
            // "(" followed by SELECT is a subquery; any other "(" opens a value list.
            if (reader.peek().matches("(") && reader.peekAhead().isKeyword("SELECT")) {
                right = new EmptyCondition(parseSubquery(reader, contextOf(st)));
            } else {
                right = new ValueListExpression(parseArguments(reader, st));
            }
            return new Comparison(left, not ? Operator.NOT_IN : Operator.IN, not ? "NOT IN" : "IN", right);
        }
        if (t.isKeyword("BETWEEN")) {
            reader.next();
            Expression low = parseValue(reader, st);
            reader.expect("AND");
            Expression high = parseValue(reader, st);
            // "x BETWEEN 1 AND 5" becomes x >= 1 AND x <= 5, with the second comparison on a copy
            // of x so the two sides share no node. The bounds are read by parseValue, so the AND
            // between them is taken by expect and never reaches parseAnd.
            Expression range = new LogicalCondition(new Comparison(left, Operator.BIGGER_EQUAL, ">=", low), LogicalOperator.And,
                    new Comparison(Expression.copy(left), Operator.SMALLER_EQUAL, "<=", high));
            // NOT BETWEEN negates the whole range.
            return not ? new BooleanExpressionWrapper(range) : range;
        }
        if (not) {
            throw reader.error("expected LIKE, IN or BETWEEN after NOT");
        }
        return left;
    }

    private static ParserContext contextOf(AbstractCommand st) {
        // Without a statement or its context, a fresh context numbers parameters from 0 again,
        // apart from the statement's own count.
        return st != null && st.getParserContext() != null ? st.getParserContext() : new ParserContext();
    }

    private static Expression parseValue(TokenReader reader, AbstractCommand st) throws ConcurException {
        Token t = reader.peek();
        if (t.kind == Token.STRING) {
            reader.next();
            return withToken(new LiteralElement(new TypedValue(ValueType.STRING, t.text)), t);
        }
        // A "-" directly before a number joins it into one literal, e.g. "-5"; a "-" before
        // anything else falls to the error at the end.
        if (t.kind == Token.NUMBER || (t.matches("-") && reader.peekAhead().kind == Token.NUMBER)) {
            reader.next();
            String text = t.text;
            if (t.matches("-")) {
                text = "-" + reader.next().text;
            }
            return withToken(new LiteralElement(number(text)), t);
        }
        if (t.kind == Token.PARAMETER) {
            reader.next();
            // "?" passes a null name, which addParameter turns into "?"; both kinds take the next
            // index, so "a = ? AND b = @p" numbers them 0 and 1.
            return withToken(contextOf(st).addParameter(t.text.equals("?") ? null : t.text), t);
        }
        if (t.matches("(")) {
            // "(SELECT" is a subquery value; any other "(" opens a nested expression that must be
            // closed.
            if (reader.peekAhead().isKeyword("SELECT")) {
                return new EmptyCondition(parseSubquery(reader, contextOf(st)));
            }
            reader.next();
            Expression e = parseExpression(reader, st);
            reader.expect(")");
            return e;
        }
        if (t.isKeyword("NULL")) {
            reader.next();
            return withToken(new Literal(TypedValue.nullValue()), t);
        }
        if (t.isKeyword("TRUE") || t.isKeyword("FALSE")) {
            reader.next();
            // The boolean literal's text is upper-cased, so "true" is stored as TRUE.
            return withToken(new LiteralElement(new TypedValue(ValueType.BOOLEAN, t.text.toUpperCase(Locale.ROOT))), t);
        }
        if (t.kind == Token.WORD || t.kind == Token.QUOTED_NAME) {
            // Only unquoted words are checked, so a quoted name may spell a reserved word and
            // still be a column.
            if (t.kind == Token.WORD && isReserved(t)) {
                throw reader.error("unexpected '" + t + "'");
            }
            reader.next();
            // COUNT(*) becomes a call with no arguments, while COUNT(x) takes the general function
            // path below.
            if (t.text.equalsIgnoreCase("COUNT") && reader.peek().matches("(") && reader.peekAhead().matches("*")) {
                reader.next();
                reader.next();
                reader.expect(")");
                return withToken(new FunctionValue(t.text, new NodeList<Expression>()), t);
            }
            // Only an unquoted word before "(" is a function; a quoted name before "(" is read as
            // a column and leaves the "(" to the caller.
            if (t.kind == Token.WORD && reader.peek().matches("(")) {
                return withToken(new FunctionValue(t.text, parseArguments(reader, st)), t);
            }
            String table = null;
            String name = t.text;
            // "t.c" gives table t and name c; with more parts, table holds the part before the
            // last and earlier parts are dropped.
            while (reader.accept(".")) {
                table = name;
                name = reader.readName().text;
            }
            return withToken(new ColumnRef(table, name), t);
        }
        throw reader.error(t.isEnd() ? "the statement ended early" : "unexpected '" + t + "'");
    }

    private static boolean isReserved(Token t) {
        for (String w : CLAUSE_WORDS) {
            if (t.isKeyword(w)) {
                return true;
            }
        }
        return t.isKeyword("SELECT") || t.isKeyword("IN") || t.isKeyword("LIKE") || t.isKeyword("IS") || t.isKeyword("BETWEEN");
    }

    private static TypedValue number(String text) {
        // Text with '.', 'e' or 'E' is DECIMAL; other text is INTEGER when it fits an int and LONG
        // otherwise, e.g. "10" INTEGER, "3000000000" LONG, "1e3" DECIMAL; the text itself is kept
        // as written.
        if (text.indexOf('.') >= 0 || text.indexOf('e') >= 0 || text.indexOf('E') >= 0) {
            return new TypedValue(ValueType.DECIMAL, text);
        }
        long v = Long.parseLong(text);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? new TypedValue(ValueType.INTEGER, text)
                : new TypedValue(ValueType.LONG, text);
    }

    private static Expression withToken(Expression e, Token t) {
        // Records the token the node was read from and returns the node, so each caller can wrap
        // its result in one expression.
        e.setToken(t);
        return e;
    }
}
