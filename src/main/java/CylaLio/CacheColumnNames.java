package CylaLio;

import java.util.Hashtable;

/** Names cached columns so that they are unique over all tables of one query. */
public class CacheColumnNames {

    /**
     * The column's own name (without the quote characters), or table_column when another table
     * has taken it, or that with _2, _3, ... after it.
     */
    public static String uniqueName(Hashtable names, TableRef table, String column, String quote, boolean ignoreCase) {
        String base = column;
        // Every character of quote is removed, so with quote "[]" the column "[Amount]" becomes
        // "Amount".
        for (char q : quote.toCharArray()) {
            base = base.replace(String.valueOf(q), "");
        }
        String name = base;
        if (taken(names, name, ignoreCase)) {
            // The table name is put in front only when the bare name is already taken.
            name = table.getName() + "_" + base;
        }
        String candidate = name;
        // With "Amount" and "Expense_Amount" both taken, table Expense gives "Expense_Amount_2".
        for (int n = 2; taken(names, candidate, ignoreCase); n++) {
            candidate = name + "_" + n;
        }
        return candidate;
    }

    private static boolean taken(Hashtable names, String name, boolean ignoreCase) {
        // The names already given are the values, not the keys, so each candidate scans them all.
        for (Object v : names.values()) {
            if (ignoreCase ? name.equalsIgnoreCase(v.toString()) : name.equals(v.toString())) {
                return true;
            }
        }
        return false;
    }
}
