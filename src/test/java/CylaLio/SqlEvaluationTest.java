/*
 * Evaluates SQL over rows held in memory, with no service involved. run parses a query, rewrites
 * it with StatementRewriter and binds parameters by index. It then reads the query through a
 * ProjectionRowSource over a VectorRowSource of four fixed rows, joining each result row's values
 * with '|'. The tests cover WHERE terms applied to rows, DISTINCT under ORDER BY, and the messages
 * for an unknown column or function.
 */
package CylaLio;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.Test;

class SqlEvaluationTest {
    /**
     * Built from an empty Hashtable, so no setting is given a value.
     */
    private static final ConnectionSettings SETTINGS = new ConnectionSettings(new Hashtable<String, Object>());

    private static ColumnMeta column(String name, int type) {
        // Only the name and SQL type vary; all three columns belong to Reports.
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
        // getQuery is read after the rewrite, so q is the rewritten query.
        SelectQuery q = statement.getQuery();
        for (ParameterReference p : q.getParameters()) {
            // Each parameter takes the value at its index; an index past the supplied values
            // throws ArrayIndexOutOfBoundsException.
            p.setValue(TypedValue.of(parameters[p.getIndex()]));
        }
        RowSource src = source();
        ProjectionRowSource p = new ProjectionRowSource(SETTINGS, q, src);
        p.setColumnMap(new ColumnMap(src.getColumns()));
        // The column map and the context are both built from the source's columns and set before
        // open.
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
        // the rows are given unfiltered: OR, NOT and IS NULL are all decided here, text ignoring case
        assertEquals(List.of("R2", "R4"), run("SELECT Id FROM Reports WHERE NOT Name = 'taxi'"));
        // R4's null Total matches IS NULL, and no total is over 1000.
        assertEquals(List.of("R4"), run("SELECT Id FROM Reports WHERE Total IS NULL OR Total > 1000"));
        // NOT of an unknown (NULL) comparison keeps the row out
        assertEquals(List.of("R1"), run("SELECT Id FROM Reports WHERE NOT Total > 20"));
    }

    @Test
    void orderByOverDistinct() throws Exception {
        // DISTINCT compares exactly, so Taxi and taxi stay two rows, unlike the case-blind
        // equality in WHERE.
        assertEquals(List.of("Hotel", "Lunch", "Taxi", "taxi"), run("SELECT DISTINCT Name FROM Reports ORDER BY Name"));
    }

    @Test
    void unknownColumnAndFunctionAreReported() {
        Exception e = assertThrows(ConcurException.class, () -> run("SELECT Amount FROM Reports"));
        assertEquals("The column 'Amount' was not found in 'Reports'.", e.getMessage());
        e = assertThrows(ConcurException.class, () -> run("SELECT UPPER(Name) FROM Reports"));
        assertEquals("The function UPPER is not supported.", e.getMessage());
    }
}
