/*
 * Each DatabaseMetaData list is built in memory: a method fills a List of Object[] rows whose
 * values follow the order of its columns(...) layout, then result wraps both in a ResultSetImpl
 * over a VectorRowSource. Table, column and key lists come from ConnectionSettings and
 * MetadataHelper. Procedure parameters and foreign keys are read by querying the system tables
 * through the JDBC Connection and filtered here. Every method that takes a catalog returns no rows
 * for a non-empty one. Most methods turn any failure into a SQLException through
 * StatementImpl.toSQLException.
 */
package CylaLio;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/**
 * The table, column, key and procedure lists of DatabaseMetaData, from the catalog of Concur
 * tables and views (procedure parameters and foreign keys from the system tables). All tables are
 * in the schema SAPConcur; name patterns use % and _.
 */
public class MetadataLists {
    /**
     * Reported as TABLE_SCHEM by the column, key and pseudo-column lists and by schemas, and
     * matched against schema patterns.
     */
    public static final String SCHEMA = "SAPConcur";

    /**
     * Reads alternating name and type-code pairs: ("TABLE_NAME", Types.VARCHAR, "KEY_SEQ",
     * Types.SMALLINT) gives two columns, at indexes 0 and 1. Integer division drops a trailing
     * name that has no type. Each type must be an Integer, or the cast throws.
     */
    static ColumnMeta[] columns(Object... nameAndType) {
        ColumnMeta[] c = new ColumnMeta[nameAndType.length / 2];
        for (int i = 0; i < c.length; i++) {
            String name = (String) nameAndType[2 * i];
            c[i] = new ColumnMetaImpl(i, null, null, null, null, name, name, (Integer) nameAndType[2 * i + 1], 0, 0, 0, 0, true, false,
                    false, true, false, false, true, null, null, null);
        }
        return c;
    }

    /**
     * Every row array must hold one value per column, in the same order as the layout.
     */
    private static ResultSet result(ColumnMeta[] columns, List<Object[]> rows) throws SQLException {
        return new ResultSetImpl(null, new VectorRowSource(columns, rows));
    }

    /** SQL LIKE on names, ignoring case; a null pattern matches every name. */
    static boolean matches(String pattern, String name) {
        // A null name never matches a non-null pattern. Example: the pattern "SAP%" matches
        // SCHEMA, "SAPConcur", since % stands for any run of characters.
        return pattern == null || (name != null && Comparison.like(name, pattern, false));
    }

    private static boolean schemaMatches(String catalog, String schemaPattern) {
        // Both conditions must hold. ("", null) and (null, "SAP%") give true; ("x", null) gives
        // false, because a given catalog excludes everything.
        return (catalog == null || catalog.isEmpty()) && matches(schemaPattern, SCHEMA);
    }

    /** The connection's tables, then its views (ConnectionSettings.getTables/getViews); no catalog. */
    public static ResultSet tables(ConnectionSettings settings, String catalog, String schemaPattern, String namePattern, String[] types)
            throws SQLException {
        List<Object[]> rows = new ArrayList<Object[]>();
        // Looping TABLE before VIEW puts all tables ahead of all views in the result.
        for (String type : new String[] {"TABLE", "VIEW"}) {
            // A null types array takes both kinds. Otherwise the kind is kept only when types
            // contains it, so {"VIEW"} skips the table pass.
            if ((catalog == null || catalog.isEmpty()) && (types == null || PlatformUtil.containsValue(types, type, true))) {
                // Null is passed as the catalog because only a null or empty one reaches this
                // point.
                for (TableInfo t : type.equals("TABLE") ? settings.getTables(null, schemaPattern, namePattern, null)
                        : settings.getViews(null, schemaPattern, namePattern, null)) {
                    // Unlike the other lists, these rows carry the TableInfo's own catalog and
                    // schema names. The six remaining columns stay null.
                    rows.add(new Object[] {t.getCatalogName(), t.getSchemaName(), t.getTableName(), type, null, null, null, null, null, null});
                }
            }
        }
        return result(columns("TABLE_CAT", Types.VARCHAR, "TABLE_SCHEM", Types.VARCHAR, "TABLE_NAME", Types.VARCHAR,
                "TABLE_TYPE", Types.VARCHAR, "REMARKS", Types.VARCHAR, "TYPE_CAT", Types.VARCHAR, "TYPE_SCHEM", Types.VARCHAR,
                "TYPE_NAME", Types.VARCHAR, "SELF_REFERENCING_COL_NAME", Types.VARCHAR, "REF_GENERATION", Types.VARCHAR), rows);
    }

    public static ResultSet columns(ConnectionSettings settings, String catalog, String schemaPattern, String tablePattern,
            String columnPattern) throws SQLException {
        List<Object[]> rows = new ArrayList<Object[]>();
        try {
            if (catalog == null || catalog.isEmpty()) {
                List<TableInfo> tables = new ArrayList<TableInfo>(Arrays.asList(settings.getTables(null, schemaPattern, tablePattern, null)));
                tables.addAll(Arrays.asList(settings.getViews(null, schemaPattern, tablePattern, null)));
                for (TableInfo t : tables) {
                    String table = t.getTableName();
                    // The ordinal counts every column of the table, including those the column
                    // pattern skips. ORDINAL_POSITION therefore stays the column's real position:
                    // columns A, B, C with the pattern "C" give one row with ordinal 3.
                    int ordinal = 0;
                    for (ColumnMeta c : MetadataHelper.getTableColumns(settings, null, null, table).getColumns()) {
                        ordinal++;
                        if (matches(columnPattern, c.getName())) {
                            // There are 24 values matching the layout below. TABLE_CAT is null and
                            // NUM_PREC_RADIX is 10. NULLABLE and IS_NULLABLE both come from
                            // isNullable, and IS_GENERATEDCOLUMN comes from isComputed. Position
                            // 18, IS_NULLABLE, is what pseudoColumns copies.
                            rows.add(new Object[] {null, SCHEMA, table, c.getName(), c.getDataType(), c.getTypeName(),
                                c.getColumnSize(), null, c.getScale(), 10,
                                c.isNullable() ? DatabaseMetaData.columnNullable : DatabaseMetaData.columnNoNulls,
                                c.getDescription(), c.getDefaultValue(), null, null, null, ordinal, c.isNullable() ? "YES" : "NO",
                                null, null, null, null, c.isAutoIncrement() ? "YES" : "NO", c.isComputed() ? "YES" : "NO"});
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures here include the DataException for an unknown table name.
            throw StatementImpl.toSQLException(e);
        }
        return result(columns("TABLE_CAT", Types.VARCHAR, "TABLE_SCHEM", Types.VARCHAR, "TABLE_NAME", Types.VARCHAR,
                "COLUMN_NAME", Types.VARCHAR, "DATA_TYPE", Types.INTEGER, "TYPE_NAME", Types.VARCHAR, "COLUMN_SIZE", Types.INTEGER,
                "BUFFER_LENGTH", Types.INTEGER, "DECIMAL_DIGITS", Types.INTEGER, "NUM_PREC_RADIX", Types.INTEGER,
                "NULLABLE", Types.INTEGER, "REMARKS", Types.VARCHAR, "COLUMN_DEF", Types.VARCHAR, "SQL_DATA_TYPE", Types.INTEGER,
                "SQL_DATETIME_SUB", Types.INTEGER, "CHAR_OCTET_LENGTH", Types.INTEGER, "ORDINAL_POSITION", Types.INTEGER,
                "IS_NULLABLE", Types.VARCHAR, "SCOPE_CATALOG", Types.VARCHAR, "SCOPE_SCHEMA", Types.VARCHAR,
                "SCOPE_TABLE", Types.VARCHAR, "SOURCE_DATA_TYPE", Types.SMALLINT, "IS_AUTOINCREMENT", Types.VARCHAR,
                "IS_GENERATEDCOLUMN", Types.VARCHAR), rows);
    }

    public static ResultSet primaryKeys(ConnectionSettings settings, String catalog, String schema, String table) throws SQLException {
        List<Object[]> rows = new ArrayList<Object[]>();
        try {
            // The table is an exact name, not a pattern. A null table gives no rows rather than
            // every table's keys.
            if (table != null && schemaMatches(catalog, schema)) {
                int seq = 0;
                for (ColumnMeta c : MetadataHelper.getTableColumns(settings, null, null, table).getColumns()) {
                    if (c.isKey()) {
                        // seq counts only key columns, from 1 in column order: keys at positions 2
                        // and 5 get KEY_SEQ 1 and 2. PK_NAME stays null.
                        rows.add(new Object[] {null, SCHEMA, table, c.getName(), ++seq, null});
                    }
                }
            }
        } catch (Exception e) {
            throw StatementImpl.toSQLException(e);
        }
        return result(columns("TABLE_CAT", Types.VARCHAR, "TABLE_SCHEM", Types.VARCHAR, "TABLE_NAME", Types.VARCHAR,
                "COLUMN_NAME", Types.VARCHAR, "KEY_SEQ", Types.SMALLINT, "PK_NAME", Types.VARCHAR), rows);
    }

    /** The connection's stored procedures (ConnectionSettings.getProcedures); no catalog. */
    public static ResultSet procedures(ConnectionSettings settings, String catalog, String schemaPattern, String namePattern)
            throws SQLException {
        List<Object[]> rows = new ArrayList<Object[]>();
        try {
            // With a catalog given the list is null, and the loop's null test then adds no rows.
            ProcedureList list = catalog == null || catalog.isEmpty() ? settings.getProcedures(null, schemaPattern, namePattern) : null;
            for (int i = 0; list != null && i < list.getCount(); i++) {
                String name = list.getProcedureName(i);
                // Every procedure is reported as procedureNoResult. Its name also fills
                // SPECIFIC_NAME.
                rows.add(new Object[] {list.getCatalogName(i), list.getSchemaName(i), name, null, null, null, null, DatabaseMetaData.procedureNoResult, name});
            }
        } catch (Exception e) {
            throw StatementImpl.toSQLException(e);
        }
        return result(columns("PROCEDURE_CAT", Types.VARCHAR, "PROCEDURE_SCHEM", Types.VARCHAR, "PROCEDURE_NAME", Types.VARCHAR,
                "RESERVED1", Types.VARCHAR, "RESERVED2", Types.VARCHAR, "RESERVED3", Types.VARCHAR, "REMARKS", Types.VARCHAR,
                "PROCEDURE_TYPE", Types.SMALLINT, "SPECIFIC_NAME", Types.VARCHAR), rows);
    }

    /** A list of a kind the driver has none of: no rows, the JDBC columns (names separated by commas). */
    public static ResultSet empty(String names) throws SQLException {
        // Names are not trimmed, so "A, B" gives the columns "A" and " B".
        String[] n = names.split(",");
        Object[] c = new Object[2 * n.length];
        for (int i = 0; i < n.length; i++) {
            c[2 * i] = n[i];
            // Every column is typed VARCHAR. The pairs are laid out the way columns(...) reads
            // literal arguments.
            c[2 * i + 1] = Types.VARCHAR;
        }
        return result(columns(c), new ArrayList<Object[]>());
    }

    /** The parameters of the matching procedures, from sys_procedureparameters, by procedure and position. */
    public static ResultSet procedureColumns(Connection connection, String catalog, String schemaPattern, String procedurePattern,
            String columnPattern) throws SQLException {
        List<Object[]> rows = new ArrayList<Object[]>();
        // All parameters are read, ordered by procedure and ordinal, and filtered row by row
        // below. A non-empty catalog still runs the query but keeps no rows.
        try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery("SELECT SchemaName, ProcedureName, ParameterName,"
                + " Direction, DataType, Scale, Ordinal FROM sys_procedureparameters ORDER BY ProcedureName, Ordinal")) {
            while (rs.next()) {
                // The schema, procedure and parameter name (result columns 1 to 3) are each
                // matched against their pattern.
                if ((catalog == null || catalog.isEmpty()) && matches(schemaPattern, rs.getString(1)) && matches(procedurePattern, rs.getString(2))
                        && matches(columnPattern, rs.getString(3))) {
                    // The DataType text becomes a JDBC type code. JDBCType.valueOf then names it,
                    // and an unknown code throws; the catch turns that into a SQLException.
                    int type = SystemSchemaTables.dataType(rs.getString(5));
                    String direction = rs.getString(4);
                    // "IN" maps to procedureColumnIn and "OUT" to procedureColumnOut; any other
                    // text, such as "INOUT", maps to procedureColumnInOut. SCALE comes from column
                    // 6 and ORDINAL_POSITION from column 7 unchanged. The procedure name fills
                    // SPECIFIC_NAME.
                    rows.add(new Object[] {null, rs.getString(1), rs.getString(2), rs.getString(3), direction.equals("IN")
                        ? DatabaseMetaData.procedureColumnIn : direction.equals("OUT") ? DatabaseMetaData.procedureColumnOut
                        : DatabaseMetaData.procedureColumnInOut, type, JDBCType.valueOf(type).getName(), null, null, rs.getInt(6), 10,
                        DatabaseMetaData.procedureNullable, null, null, null, null, null, rs.getInt(7), "YES", rs.getString(2)});
                }
            }
        } catch (Exception e) {
            throw StatementImpl.toSQLException(e);
        }
        return result(columns("PROCEDURE_CAT", Types.VARCHAR, "PROCEDURE_SCHEM", Types.VARCHAR, "PROCEDURE_NAME", Types.VARCHAR,
                "COLUMN_NAME", Types.VARCHAR, "COLUMN_TYPE", Types.SMALLINT, "DATA_TYPE", Types.INTEGER, "TYPE_NAME", Types.VARCHAR,
                "PRECISION", Types.INTEGER, "LENGTH", Types.INTEGER, "SCALE", Types.SMALLINT, "RADIX", Types.SMALLINT,
                "NULLABLE", Types.SMALLINT, "REMARKS", Types.VARCHAR, "COLUMN_DEF", Types.VARCHAR, "SQL_DATA_TYPE", Types.INTEGER,
                "SQL_DATETIME_SUB", Types.INTEGER, "CHAR_OCTET_LENGTH", Types.INTEGER, "ORDINAL_POSITION", Types.INTEGER,
                "IS_NULLABLE", Types.VARCHAR, "SPECIFIC_NAME", Types.VARCHAR), rows);
    }

    /**
     * The foreign keys of sys_foreignkeys from the foreign (fk) to the primary (pk) table; a null
     * table matches any. Its column ids are [schema][table][column].
     */
    public static ResultSet foreignKeys(Connection connection, String pkCatalog, String pkSchema, String pkTable, String fkCatalog,
            String fkSchema, String fkTable) throws SQLException {
        List<Object[]> rows = new ArrayList<Object[]>();
        // With no catch here, SQLExceptions from the query reach the caller unchanged.
        try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery(
                "SELECT ToColumnId, FromColumnId, ConstraintId, Ordinal FROM sys_foreignkeys ORDER BY ConstraintId, Ordinal")) {
            while (rs.next()) {
                // to is the referenced (primary-key side) column and from the referencing one.
                // Each is split into schema, table and column.
                String[] to = idParts(rs.getString(1));
                String[] from = idParts(rs.getString(2));
                // The tables are compared whole, ignoring case, not as patterns. The two schema
                // tests depend only on the arguments, so they pass or fail alike for every row.
                if (schemaMatches(pkCatalog, pkSchema) && schemaMatches(fkCatalog, fkSchema) && (pkTable == null || pkTable.equalsIgnoreCase(to[1]))
                        && (fkTable == null || fkTable.equalsIgnoreCase(from[1]))) {
                    // KEY_SEQ is Ordinal + 1, so Ordinal 0 gives 1. FK_NAME is the ConstraintId
                    // and PK_NAME is null. Both rules are importedKeyNoAction and deferrability is
                    // importedKeyNotDeferrable.
                    rows.add(new Object[] {null, to[0], to[1], to[2], null, from[0], from[1], from[2], rs.getInt(4) + 1,
                        DatabaseMetaData.importedKeyNoAction, DatabaseMetaData.importedKeyNoAction, rs.getString(3), null,
                        DatabaseMetaData.importedKeyNotDeferrable});
                }
            }
        }
        return result(columns("PKTABLE_CAT", Types.VARCHAR, "PKTABLE_SCHEM", Types.VARCHAR, "PKTABLE_NAME", Types.VARCHAR,
                "PKCOLUMN_NAME", Types.VARCHAR, "FKTABLE_CAT", Types.VARCHAR, "FKTABLE_SCHEM", Types.VARCHAR, "FKTABLE_NAME", Types.VARCHAR,
                "FKCOLUMN_NAME", Types.VARCHAR, "KEY_SEQ", Types.SMALLINT, "UPDATE_RULE", Types.SMALLINT, "DELETE_RULE", Types.SMALLINT,
                "FK_NAME", Types.VARCHAR, "PK_NAME", Types.VARCHAR, "DEFERRABILITY", Types.SMALLINT), rows);
    }

    /** Schema, table and column of a system-table column id "[schema][table][column]". */
    private static String[] idParts(String id) {
        // The first and last characters are dropped, then the text is split on "][". "[S][T][C]"
        // becomes "S][T][C" and then {"S", "T", "C"}.
        String[] p = id.substring(1, id.length() - 1).split("\\]\\[");
        // Only the last three parts are kept, so "[X][S][T][C]" also gives {"S", "T", "C"}.
        return Arrays.copyOfRange(p, p.length - 3, p.length);
    }

    /** The types of the columns of the tables, views and procedures, with the longest size each has there. */
    public static ResultSet typeInfo(ConnectionSettings settings) throws SQLException {
        // A TreeMap keeps the rows ordered by type code ascending, the DATA_TYPE order getTypeInfo
        // is expected to return.
        TreeMap<Integer, Integer> sizes = new TreeMap<Integer, Integer>();
        try {
            List<ColumnMeta> all = new ArrayList<ColumnMeta>();
            // Table titles are looked up as table names, and user-defined views come through
            // getTableColumns as well.
            for (String table : MetadataFactory.getTableNames()) {
                all.addAll(MetadataHelper.getTableColumns(settings, null, null, table).getColumns());
            }
            for (String procedure : MetadataFactory.getProcedureNames()) {
                all.addAll(MetadataFactory.getProcedureColumns(procedure).getColumns());
            }
            for (ColumnMeta c : all) {
                // Each type keeps its largest size: VARCHAR columns of size 0 and 2000 leave 2000.
                sizes.merge(c.getDataType(), c.getColumnSize(), Math::max);
            }
        } catch (Exception e) {
            throw StatementImpl.toSQLException(e);
        }
        List<Object[]> rows = new ArrayList<Object[]>();
        for (int type : sizes.keySet()) {
            // Only text, date and timestamp literals are quoted with '. Every other type gets null
            // prefix and suffix.
            String quote = type == Types.VARCHAR || type == Types.DATE || type == Types.TIMESTAMP ? "'" : null;
            // VARBINARY is marked not searchable and every other type searchable. Scale runs from
            // 0 to 0 and the radix is 10.
            rows.add(new Object[] {JDBCType.valueOf(type).getName(), type, sizes.get(type), quote, quote, null, DatabaseMetaData.typeNullable,
                false, type == Types.VARBINARY ? DatabaseMetaData.typePredNone : DatabaseMetaData.typeSearchable, false, false, false, null,
                0, 0, null, null, 10});
        }
        return result(columns("TYPE_NAME", Types.VARCHAR, "DATA_TYPE", Types.INTEGER, "PRECISION", Types.INTEGER, "LITERAL_PREFIX",
                Types.VARCHAR, "LITERAL_SUFFIX", Types.VARCHAR, "CREATE_PARAMS", Types.VARCHAR, "NULLABLE", Types.SMALLINT,
                "CASE_SENSITIVE", Types.BOOLEAN, "SEARCHABLE", Types.SMALLINT, "UNSIGNED_ATTRIBUTE", Types.BOOLEAN, "FIXED_PREC_SCALE",
                Types.BOOLEAN, "AUTO_INCREMENT", Types.BOOLEAN, "LOCAL_TYPE_NAME", Types.VARCHAR, "MINIMUM_SCALE", Types.SMALLINT,
                "MAXIMUM_SCALE", Types.SMALLINT, "SQL_DATA_TYPE", Types.INTEGER, "SQL_DATETIME_SUB", Types.INTEGER, "NUM_PREC_RADIX",
                Types.INTEGER), rows);
    }

    /** A table's key columns identify its rows. */
    public static ResultSet bestRowIdentifier(ConnectionSettings settings, String catalog, String schema, String table) throws SQLException {
        List<Object[]> rows = new ArrayList<Object[]>();
        try {
            // As in primaryKeys, the table is an exact name and a null one gives no rows. A table
            // without key columns also gives none.
            if (table != null && schemaMatches(catalog, schema)) {
                for (ColumnMeta c : MetadataHelper.getTableColumns(settings, null, null, table).getColumns()) {
                    if (c.isKey()) {
                        // Key columns are given session scope and marked as real columns, not
                        // pseudo ones.
                        rows.add(new Object[] {DatabaseMetaData.bestRowSession, c.getName(), c.getDataType(), c.getTypeName(), c.getColumnSize(),
                            null, c.getScale(), DatabaseMetaData.bestRowNotPseudo});
                    }
                }
            }
        } catch (Exception e) {
            throw StatementImpl.toSQLException(e);
        }
        return result(columns("SCOPE", Types.SMALLINT, "COLUMN_NAME", Types.VARCHAR, "DATA_TYPE", Types.INTEGER, "TYPE_NAME", Types.VARCHAR,
                "COLUMN_SIZE", Types.INTEGER, "BUFFER_LENGTH", Types.INTEGER, "DECIMAL_DIGITS", Types.SMALLINT, "PSEUDO_COLUMN",
                Types.SMALLINT), rows);
    }

    /** The pseudo columns (IsPseudoColumn): columns for the WHERE that SELECT * leaves out; getColumns lists them too. */
    public static ResultSet pseudoColumns(ConnectionSettings settings, String catalog, String schemaPattern, String tablePattern,
            String columnPattern) throws SQLException {
        List<Object[]> rows = new ArrayList<Object[]>();
        // Reusing columns applies the same patterns and catalog rule, and ties each result to one
        // of its rows.
        try (ResultSet rs = columns(settings, catalog, schemaPattern, tablePattern, columnPattern)) {
            while (rs.next()) {
                // Columns 3 and 4 of that row are the table and column names. Full metadata is
                // reloaded here to read the column's properties.
                ColumnMeta c = MetadataHelper.getTableColumns(settings, null, null, rs.getString(3)).findColumn(rs.getString(4));
                // A missing IsPseudoColumn property counts as false.
                if (PlatformUtil.toBoolean(c.getProperty("IsPseudoColumn"), false)) {
                    // COLUMN_USAGE is always WHERE_CLAUSE. IS_NULLABLE is copied from column 18 of
                    // the getColumns row.
                    rows.add(new Object[] {null, SCHEMA, rs.getString(3), c.getName(), c.getDataType(), c.getColumnSize(), c.getScale(), 10,
                        "WHERE_CLAUSE", c.getDescription(), null, rs.getString(18)});
                }
            }
        } catch (Exception e) {
            throw StatementImpl.toSQLException(e);
        }
        return result(columns("TABLE_CAT", Types.VARCHAR, "TABLE_SCHEM", Types.VARCHAR, "TABLE_NAME", Types.VARCHAR, "COLUMN_NAME",
                Types.VARCHAR, "DATA_TYPE", Types.INTEGER, "COLUMN_SIZE", Types.INTEGER, "DECIMAL_DIGITS", Types.INTEGER,
                "NUM_PREC_RADIX", Types.INTEGER, "COLUMN_USAGE", Types.VARCHAR, "REMARKS", Types.VARCHAR, "CHAR_OCTET_LENGTH",
                Types.INTEGER, "IS_NULLABLE", Types.VARCHAR), rows);
    }

    /** The one schema, unless BrowsableSchemas leaves it out. */
    public static ResultSet schemas(ConnectionSettings settings, String catalog, String schemaPattern) throws SQLException {
        List<Object[]> rows = new ArrayList<Object[]>();
        // At most one row is returned, and its TABLE_CATALOG is null.
        if (schemaMatches(catalog, schemaPattern) && settings.isListed("BrowsableSchemas", SCHEMA)) {
            rows.add(new Object[] {SCHEMA, null});
        }
        return result(columns("TABLE_SCHEM", Types.VARCHAR, "TABLE_CATALOG", Types.VARCHAR), rows);
    }

    public static ResultSet catalogs() throws SQLException {
        // Always empty, in line with every other list accepting only a null or empty catalog.
        return result(columns("TABLE_CAT", Types.VARCHAR), new ArrayList<Object[]>());
    }

    public static ResultSet tableTypes() throws SQLException {
        List<Object[]> rows = new ArrayList<Object[]>();
        // These are the same two names tables() takes in its types filter, in the same order.
        rows.add(new Object[] {"TABLE"});
        rows.add(new Object[] {"VIEW"});
        return result(columns("TABLE_TYPE", Types.VARCHAR), rows);
    }
}
