package CylaLio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SqlParserTest {

    @Test
    void selectIsParsedIntoTheTreeThePushdownReads() throws Exception {
        SqlStatement s = SqlStatement.parse(
                "SELECT Id, Name AS n FROM Reports r WHERE Id = ? AND (Total > 10 OR NOT Name LIKE 'a%') ORDER BY n DESC LIMIT 5");
        SelectQuery q = s.getQuery();
        assertEquals(StatementType.SELECT, s.getStatementType());
        assertEquals("Reports", q.getTableName());
        assertEquals("r", q.getTable().getAlias());
        assertEquals("n", q.getColumns().get(1).getLabel());
        assertEquals(5, q.getRowLimit());
        assertTrue(q.getOrderBy().get(0).isDescending());
        LogicalCondition and = (LogicalCondition) q.getWhere();
        assertEquals(LogicalOperator.And, and.getLogicalOperator());
        Comparison id = (Comparison) and.getLeftOperand();
        assertEquals("Id", id.getColumnName());
        assertEquals(Operator.EQUAL, id.getOperator());
        assertTrue(id.getRight() instanceof ParameterReference);
        LogicalCondition or = (LogicalCondition) and.getRightOperand();
        assertTrue(or.getRightOperand() instanceof BooleanExpressionWrapper);
        // the WHERE needs every row: the source is not asked for the LIMIT alone
        assertEquals(-1, q.getMaxRows());
    }

    @Test
    void inListInSubqueryAndIsNullHaveTheirOwnNodes() throws Exception {
        SelectQuery q = SqlStatement.parse(
                "SELECT * FROM Reports WHERE Id IN ('a', 'b') AND Id IN (SELECT ReportId FROM Entries) AND Name IS NULL").getQuery();
        LogicalCondition top = (LogicalCondition) q.getWhere();
        LogicalCondition inner = (LogicalCondition) top.getLeftOperand();
        assertTrue(((Comparison) inner.getLeftOperand()).getRight() instanceof ValueListExpression);
        Comparison sub = (Comparison) inner.getRightOperand();
        assertEquals(OperatorType.IN, sub.getOperator());
        assertEquals("Entries", ((EmptyCondition) sub.getRight()).getCondition().getTableName());
        assertTrue(top.getRightOperand() instanceof ErrorCondition);
        assertTrue(q.getColumns().get(0).isStar());
    }

    @Test
    void syntaxErrorsSayWhatAndWhere() {
        ConcurException e = assertThrows(ConcurException.class, () -> SqlStatement.parse("SELECT Id FROM"));
        assertTrue(e.getMessage().startsWith("Syntax error: expected a table name"), e.getMessage());
        e = assertThrows(ConcurException.class, () -> SqlStatement.parse("SELECT Id Name FROM FROM Reports"));
        assertTrue(e.getMessage().startsWith("Syntax error: expected a table name but found 'FROM'"), e.getMessage());
        e = assertThrows(ConcurException.class, () -> SqlStatement.parse("SELECT Id FROM Reports WHERE Name = 'x"));
        assertTrue(e.getMessage().contains("is not closed"), e.getMessage());
        e = assertThrows(ConcurException.class, () -> SqlStatement.parse("SELECT Id FROM Reports WHERE Id = 1 Name"));
        assertEquals("Syntax error: unexpected 'Name' (position 37).", e.getMessage());
        e = assertThrows(ConcurException.class, () -> SqlStatement.parse("SELECT * FROM Reports JOIN Entries ON 1 = 1"));
        assertTrue(e.getMessage().contains("joins are not supported"), e.getMessage());
    }
}
