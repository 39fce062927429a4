package CylaLio;

import java.util.Locale;

/** A table name ([catalog.][schema.]name) as DDL and the table checks of a local store take it. */
public class TableName extends TableRef {

    public TableName(String catalog, String schema, String name) {
        super(catalog, schema, name);
    }

    /** Reads "[catalog].[schema].[name]" (brackets, quotes or plain words, 1 to 3 parts). */
    public static TableName parse(String text) {
        TableRef t = TableRef.parse(text);
        // Only the three name parts carry over.
        return new TableName(t.getCatalog(), t.getSchema(), t.getName());
    }

    /** The same name in one form: parts in lower case, empty parts left out. */
    public TableName normalize() {
        return new TableName(lower(getCatalog()), lower(getSchema()), lower(getName()));
    }

    private static String lower(String part) {
        // Locale.ROOT keeps folding independent of the default locale; empty and null parts both
        // become null so they compare alike.
        return part == null || part.isEmpty() ? null : part.toLowerCase(Locale.ROOT);
    }
}
