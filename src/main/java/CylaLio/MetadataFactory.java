package CylaLio;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.JDBCType;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * The metadata of the Concur tables and views: their catalog entries (ViewDefinitionCatalog) and their
 * columns, read once from the column schema resource concur-columns.txt. TableCatalog, MetadataCache and
 * MetadataHelper are this lookup under the names their users give it.
 */
public class MetadataFactory {
    /**
     * Filled once by columns() and keyed by lower-cased name; procedure keys start with "@".
     */
    private static Hashtable<String, TableMetadata> tables;

    /** The catalog entry of the table or view; with required, an unknown name is an error (else null). */
    public static ViewInfo create(ConcurConnection connection, String table, boolean required) throws ConcurException {
        Hashtable<String, String> def = ViewDefinitionCatalog.getDefinition(table);
        if (def == null) {
            if (required) {
                throw new DataException("NotFound", "The table '" + table + "' was not found.");
            }
            return null;
        }
        return new ViewInfo(def);
    }

    /** The columns of the table or view (or the connection's user-defined view); an unknown name is an error. */
    public static TableMetadata create(ConcurConnection connection, String table) throws ConcurException {
        // The user-defined view is checked first, so one named like a catalog table hides it.
        TableMetadata view = connection instanceof ConnectionSettings ? ((ConnectionSettings) connection).getUserViewColumns(table) : null;
        if (view != null) {
            return view;
        }
        // A null name looks up "", which parseSchema never stores, so it ends in NotFound.
        TableMetadata columns = columns().get(table == null ? "" : table.toLowerCase());
        if (columns == null) {
            throw new DataException("NotFound", "The table '" + table + "' was not found.");
        }
        return columns;
    }

    /** The titles of all tables and views. */
    public static List<String> getTableNames() {
        return ViewDefinitionCatalog.getTitles();
    }

    /** The stored procedures: the receipt upload and the OAuth token procedures. */
    public static List<String> getProcedureNames() throws ConcurException {
        List<String> names = new ArrayList<String>();
        for (String key : columns().keySet()) {
            if (key.startsWith("@")) {
                // The procedure's name comes from its first column, which parseSchema titles
                // without the "@".
                names.add(columns().get(key).getItem(0).getTableName());
            }
        }
        Collections.sort(names);
        return names;
    }

    /** The parameters (property direction: in, inout) and result columns (out) of a stored procedure. */
    public static TableMetadata getProcedureColumns(String procedure) throws ConcurException {
        TableMetadata columns = columns().get("@" + procedure.toLowerCase());
        if (columns == null) {
            throw new DataException("NotFound", "The stored procedure '" + procedure + "' was not found.");
        }
        return columns;
    }

    public static boolean isView(String table) {
        Hashtable<String, String> def = ViewDefinitionCatalog.getDefinition(table);
        return def != null && "VIEW".equals(def.get("kind"));
    }

    /**
     * Synchronized so concurrent first calls parse only once; a failed read leaves tables null,
     * and the next call tries again.
     */
    private static synchronized Hashtable<String, TableMetadata> columns() throws ConcurException {
        if (tables == null) {
            // The resource is looked up beside this class in package CylaLio; a missing one ends
            // in the DataException below.
            try (InputStream in = MetadataFactory.class.getResourceAsStream("concur-columns.txt")) {
                tables = parseSchema(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new DataException("Metadata", "The column schema can't be read: " + PlatformUtil.getMessage(e));
            }
        }
        return tables;
    }

    /**
     * Reads the schema text: a table name (or "@" and a procedure name), then indented lines
     * "name TYPE [key] [property=value ...]".
     */
    static Hashtable<String, TableMetadata> parseSchema(BufferedReader reader) throws Exception {
        Hashtable<String, TableMetadata> result = new Hashtable<String, TableMetadata>();
        String table = null;
        List<ColumnMeta> cols = new ArrayList<ColumnMeta>();
        String line;
        // The loop runs once more with a null line so the last table is stored before the break.
        while (true) {
            line = reader.readLine();
            boolean column = line != null && line.startsWith(" ");
            // Blank and comment lines are skipped before the flush, so they never end a table.
            if (line != null && (line.trim().length() == 0 || line.startsWith("#"))) {
                continue;
            }
            // Any non-column line, end of input included, stores the columns gathered so far under
            // the current table.
            if (!column && table != null) {
                result.put(table.toLowerCase(), new TableMetadata(cols.toArray(new ColumnMeta[0])));
                cols = new ArrayList<ColumnMeta>();
            }
            if (line == null) {
                break;
            }
            if (!column) {
                table = line.trim();
                continue;
            }
            String[] parts = line.trim().split("\\s+");
            Hashtable<String, String> props = new Hashtable<String, String>();
            boolean key = false;
            for (int i = 2; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                // eq > 0 keeps a word starting with "=" out of the properties; it is read as a
                // flag instead.
                if (eq > 0) {
                    props.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
                } else {
                    // The word "key", in any case, is the only flag with an effect; other bare
                    // words are ignored.
                    key |= parts[i].equalsIgnoreCase("key");
                }
            }
            // The type must be a JDBCType constant name, e.g. VARCHAR gives 12; any other word
            // throws, and columns() reports it as an unreadable schema.
            int type = JDBCType.valueOf(parts[1]).getVendorTypeNumber();
            String title = table.startsWith("@") ? table.substring(1) : ViewDefinitionCatalog.getDefinition(table).get("title");
            // VARCHAR columns get size 2000, all others 0; key columns are not nullable, all
            // others are.
            cols.add(new ColumnMetaImpl(null, null, title, null, parts[0], parts[0], parts[0], type, null,
                    type == Types.VARCHAR ? 2000 : 0, 0, 0, !key, key, false, false, false, false, null,
                    props.get("info:default"), null, props));
        }
        return result;
    }
}
