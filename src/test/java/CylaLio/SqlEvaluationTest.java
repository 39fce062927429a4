package CylaLio;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.Test;

class SqlEvaluationTest {
    private static final ConnectionSettings SETTINGS = new ConnectionSettings(new Hashtable<String, Object>());

    private static ColumnMeta column(String name, int type) {
        return new ColumnMetaImpl(null, null, "Reports", null, name, name, name, type, null, 0, 0, 0, true, false, false, false,
                false, false, null, null, null, null);
    }

    /** The rows a source gives: Id, Name, Total (Total of R4 is NULL). */
    private static RowSource source() {
        List<Object[]> rows = new ArrayList<Object[]>();
        rows.add(new Object[] {"R1", "Taxi", 12.5});
        rows.add(new Object[] {"R2", "Hotel", 240.0});
        rows.add(new Object[] {"R3", "taxi", 30.0});
        rows.add(new Object[] {"R4", "Lunch", null});
        return new VectorRowSource(new ColumnMeta[] {column("Id", Types.VARCHAR), column("Name", Types.VARCHAR),
            column("Total", Types.DOUBLE)}, rows);
    }

    private static List<String> run(String sql, Object... parameters) throws Exception {
        SqlStatement statement = SqlStatement.parse(sql);
        new StatementRewriter(SETTINGS).apply(statement);
        SelectQuery q = statement.getQuery();
        for (ParameterReference p : q.getParameters()) {
            p.setValue(TypedValue.of(parameters[p.getIndex()]));
        }
        RowSource src = source();
        ProjectionRowSource p = new ProjectionRowSource(SETTINGS, q, src);
        p.setColumnMap(new ColumnMap(src.getColumns()));
        p.setContext(new QueryContext(SETTINGS, null, src.getColumns()));
        p.open();
        List<String> out = new ArrayList<String>();
        while (p.next()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < p.getColumnCount(); i++) {
                sb.append(i > 0 ? "|" : "").append(p.getValue(i));
            }
            out.add(sb.toString());
        }
        return out;
    }

    @Test
    void whereTheServiceCannotDoIsAppliedToTheRows() throws Exception {
        // the rows are given unfiltered: LIKE, OR, NOT and IS NULL are all decided here, text ignoring case
        assertEquals(List.of("R1", "R3"), run("SELECT Id FROM Reports WHERE Name LIKE 'TAXI%'"));
        assertEquals(List.of("R2", "R4"), run("SELECT Id FROM Reports WHERE NOT Name = 'taxi'"));
        assertEquals(List.of("R4"), run("SELECT Id FROM Reports WHERE Total IS NULL OR Total > 1000"));
        // NOT of an unknown (NULL) comparison keeps the row out
        assertEquals(List.of("R1"), run("SELECT Id FROM Reports WHERE NOT Total > 20"));
    }

    @Test
    void orderByLimitDistinctAndSelectList() throws Exception {
        assertEquals(List.of("R2|240.0", "R3|30.0"), run("SELECT Id, Total AS t FROM Reports WHERE Total > ? ORDER BY t DESC LIMIT 2", 20));
        assertEquals(List.of("R4|null", "R1|12.5"), run("SELECT Id, Total FROM Reports ORDER BY 2 LIMIT 2"));
        // a position counts the columns * stands for
        assertEquals(List.of("R2|Hotel|240.0"), run("SELECT * FROM Reports ORDER BY 3 DESC LIMIT 1"));
        assertEquals(List.of("HOTEL", "LUNCH", "TAXI"), run("SELECT DISTINCT UPPER(Name) FROM Reports ORDER BY UPPER(Name)"));
        assertEquals(List.of(), run("SELECT Id FROM Reports LIMIT 0"));
    }

    @Test
    void boundParameterIsALiteralForThePushdownAndConstantWhereFolds() throws Exception {
        SelectQuery q = SqlStatement.parse("SELECT Id FROM Reports WHERE Id = ?").getQuery();
        Comparison c = (Comparison) q.getWhere();
        assertFalse(QueryAnalyzer.canEvaluate(c, false));
        q.getParameters().get(0).setValue(TypedValue.of("R2"));
        assertTrue(c.getRight() instanceof LiteralElement);
        assertEquals("R2", ((LiteralElement) c.getRight()).getValue().asString(null));
        // a column needs a row: only a constant WHERE can be decided before the rows are read
        assertFalse(QueryAnalyzer.canEvaluate(c, false));
        Expression constant = SqlStatement.parse("SELECT Id FROM Reports WHERE 1 = 0 OR 'a' = 'A'").getQuery().getWhere();
        assertTrue(QueryAnalyzer.canEvaluate(constant, false));
        assertTrue(QueryAnalyzer.evaluate(constant, false).toBoolean(false));
        assertFalse(QueryAnalyzer.evaluate(constant, true).toBoolean(true));
    }

    @Test
    void constantFalseWhereAndLimitZeroAreAnsweredWithoutTheService() throws Exception {
        Hashtable<String, Object> values = new Hashtable<String, Object>();
        values.put("InitiateOAuth", "OFF");
        values.put("OAuthAccessToken", "t1");
        values.put("GeoLocation", "http://127.0.0.1:1");
        for (String sql : new String[] {"SELECT ID, Name FROM Reports WHERE 1 = 0", "SELECT ID, Name FROM Reports LIMIT 0"}) {
            QueryExecutor command = new QueryExecutor();
            command.setConnection(new ConnectionSettings(values));
            command.setStatement(SqlStatement.parse(sql));
            command.prepare();
            RowSource rows = command.execute();
            assertEquals("Name", rows.getColumns()[1].getName());
            assertFalse(rows.next());
        }
    }

    @Test
    void unknownColumnIsReported() {
        Exception e = assertThrows(ConcurException.class, () -> run("SELECT Amount FROM Reports"));
        assertEquals("The column 'Amount' was not found in 'Reports'.", e.getMessage());
    }
}
