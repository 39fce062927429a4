/*
 * Represents one FROM item: a named table with optional catalog, schema and alias, a derived
 * subquery, or a table-valued function call. Names are parsed from bracketed, quoted or dotted
 * text and printed back in bracketed form. copyNode clones the subquery and function but keeps the
 * same metadata object.
 */
package CylaLio;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of a statement: [catalog.][schema.]name [alias], a derived table (subquery) or a
 * table-valued function call.
 */
public class TableRef implements TableNode, NodeList.NodeCopy {
    private String catalog;
    private String schema;
    private String name;
    private String alias;
    /**
     * Set only for a derived table; isDerived and the source getters read it.
     */
    private SelectQuery derived;
    /**
     * Set only for a table-valued function call.
     */
    private FunctionValue function;
    private ColumnMetadataSource metadata;

    public TableRef(String catalog, String schema, String name) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
    }

    public static Builder builder(String catalog, String schema, String name) {
        return new Builder(new TableRef(catalog, schema, name));
    }

    /**
     * A derived table has no catalog, schema or name, so getName returns null for it.
     */
    public static Builder builder(SelectQuery subquery) {
        TableRef t = new TableRef(null, null, null);
        t.derived = subquery;
        return new Builder(t);
    }

    /** The table schema.catalog... as CreateTableStatement passes it: (schema, catalog, name). */
    public static TableRef create(String schema, String catalog, String name) {
        // The arguments arrive schema first and are swapped into the constructor's catalog, schema
        // order.
        return new TableRef(catalog, schema, name);
    }

    /** Reads "[catalog].[schema].[name]" (brackets, quotes or plain words, 1 to 3 parts). */
    public static TableRef parse(String text) {
        List<String> parts = splitName(text);
        int n = parts.size();
        // Parts are taken from the right: the last is the name, then the schema, then the catalog.
        // For example "a.b.c.d" gives catalog b, schema c, name d, and "x" gives only name x;
        // splitName returns at least one part, so the name is never null here.
        return new TableRef(n > 2 ? parts.get(n - 3) : null, n > 1 ? parts.get(n - 2) : null, n > 0 ? parts.get(n - 1) : null);
    }

    public static TableRef parseName(String text) {
        return parse(text);
    }

    /**
     * Splits on dots outside quotes: inside [..], ".." or `..` every character, dots included, is
     * kept until the closing character, the quote characters are dropped, and each part is
     * trimmed. For example [my.db].dbo gives "my.db" and "dbo".
     */
    static List<String> splitName(String text) {
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        char close = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (close != 0) {
                if (ch == close) {
                    close = 0;
                } else {
                    cur.append(ch);
                }
            } else if (ch == '[') {
                close = ']';
            } else if (ch == '"' || ch == '`') {
                close = ch;
            } else if (ch == '.') {
                parts.add(cur.toString().trim());
                cur.setLength(0);
            } else {
                cur.append(ch);
            }
        }
        // The last part is added even when it is empty, so a trailing dot or empty text gives an
        // empty name part.
        parts.add(cur.toString().trim());
        return parts;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The table name (same as getName). */
    public String getTable() {
        return name;
    }

    public String getLocalName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * Replaces both qualifiers at once; passing null clears one.
     */
    void setQualifiers(String catalog, String schema) {
        this.catalog = catalog;
        this.schema = schema;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /** The name the statement uses for this table: its alias, else its name. */
    public String getReferenceName() {
        return alias != null ? alias : name;
    }

    /**
     * Each part present is put in brackets: catalog null, schema dbo and name T give [dbo].[T].
     */
    public String getQualifiedName() {
        StringBuilder sb = new StringBuilder();
        if (catalog != null) {
            sb.append('[').append(catalog).append("].");
        }
        if (schema != null) {
            sb.append('[').append(schema).append("].");
        }
        return sb.append('[').append(name).append(']').toString();
    }

    public String getFullName() {
        return getQualifiedName();
    }

    public boolean isDerived() {
        return derived != null;
    }

    /** A derived table whose query has joins. */
    public boolean isJoined() {
        return derived != null && derived.hasJoins();
    }

    public SelectQuery getDerivedQuery() {
        return derived;
    }

    /**
     * This and getSource both return the derived query, null for a named table or a function.
     */
    public TableSource getDerivedSource() {
        return derived;
    }

    public TableSource getSource() {
        return derived;
    }

    public boolean isTableFunction() {
        return function != null;
    }

    public FunctionValue getFunction() {
        return function;
    }

    public void setFunction(FunctionValue function) {
        this.function = function;
    }

    /** The table's columns, once bound (DataMetadataBinder). */
    public ColumnMetadataSource getMetadata() {
        return metadata;
    }

    public void setMetadata(ColumnMetadataSource metadata) {
        this.metadata = metadata;
    }

    @Override
    public Object copyNode() {
        // Subquery and function are cloned, so edits to the copy leave the original tree as it
        // was; metadata stays shared.
        TableRef t = new TableRef(catalog, schema, name);
        t.alias = alias;
        t.metadata = metadata;
        t.derived = derived == null ? null : (SelectQuery) derived.clone();
        t.function = function == null ? null : (FunctionValue) function.clone();
        return t;
    }

    @Override
    public String toString() {
        // A derived table prints its query in parentheses and a function prints itself; anything
        // else prints its bracketed qualified name, and an alias adds AS [alias].
        String s = derived != null ? "(" + derived + ")" : function != null ? function.toString() : getQualifiedName();
        return alias == null ? s : s + " AS [" + alias + "]";
    }

    /**
     * Only wraps a TableRef that is already built; build returns that same instance, not a copy.
     */
    public static class Builder {
        private final TableRef table;

        Builder(TableRef table) {
            this.table = table;
        }

        public TableRef build() {
            return table;
        }
    }
}
