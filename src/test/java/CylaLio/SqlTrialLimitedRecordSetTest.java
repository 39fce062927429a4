package CylaLio;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class SqlTrialLimitedRecordSetTest {

    @Test
    void masksStringCellsOnceItsAllowanceIsUsed() throws Exception {
        ColumnMeta name = new ColumnMetaImpl(0, null, null, "Reports", null, "Name", "Name", Types.VARCHAR, 3, 0, 0, 0, true, false,
                false, false, false, false, false, null, null, null);
        ColumnMeta id = new ColumnMetaImpl(1, null, null, "Reports", null, "Id", "Id", Types.VARCHAR, 0, 0, 0, 0, true, true,
                false, false, false, false, true, null, null, null);
        ColumnMeta total = new ColumnMetaImpl(2, null, null, "Reports", null, "Total", "Total", Types.INTEGER, 0, 0, 0, 0, true, false,
                false, false, false, false, false, null, null, null);
        List<Object[]> rows = new ArrayList<Object[]>();
        rows.add(new Object[] {"Taxi", "R1", 1});
        rows.add(new Object[] {"Hotel", "R2", 2});
        TrialLimitedRecordSet set = new TrialLimitedRecordSet(new VectorRowSource(new ColumnMeta[] {name, id, total}, rows), 2);
        assertTrue(set.nextRecord());
        assertEquals("Taxi", set.getCellValue(0));
        assertTrue(set.nextRecord());
        // masked, and cut to the column's length; trial-visible and non-text cells stay
        assertEquals("N/A", set.getCellValue(0));
        assertEquals("R2", set.getCellValue(1));
        assertEquals(2, set.getCellValue(2));
        assertFalse(set.nextRecord());
        assertEquals("N/A", set.getValue(0, 1)); // a read by row number is masked too
        TrialLimitedRecordSet byRow = new TrialLimitedRecordSet(new VectorRowSource(new ColumnMeta[] {name, id, total}, rows), 2);
        assertEquals("Taxi", byRow.getValue(0, 1));
        assertEquals("N/A", byRow.getValue(0, 2)); // moves by row number use the allowance as next() does
    }
}
