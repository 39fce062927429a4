package CylaLio;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The table, column, key and procedure lists of DatabaseMetaData, from the catalog of Concur
 * tables and views. All tables are in the schema SAPConcur; name patterns use % and _.
 */
public class MetadataLists {
    public static final String SCHEMA = "SAPConcur";

    static ColumnMeta[] columns(Object... nameAndType) {
        ColumnMeta[] c = new ColumnMeta[nameAndType.length / 2];
        for (int i = 0; i < c.length; i++) {
            String name = (String) nameAndType[2 * i];
            c[i] = new ColumnMetaImpl(i, null, null, null, null, name, name, (Integer) nameAndType[2 * i + 1], 0, 0, 0, 0, true, false,
                    false, true, false, false, true, null, null, null);
        }
        return c;
    }

    private static ResultSet result(ColumnMeta[] columns, List<Object[]> rows) throws SQLException {
        return new ResultSetImpl(null, new VectorRowSource(columns, rows));
    }

    /** SQL LIKE on names, ignoring case; a null pattern matches every name. */
    static boolean matches(String pattern, String name) {
        return pattern == null || (name != null && Comparison.like(name, pattern, false));
    }

    private static boolean schemaMatches(String catalog, String schemaPattern) {
        return (catalog == null || catalog.isEmpty()) && matches(schemaPattern, SCHEMA);
    }

    /** The connection's tables, then its views (ConnectionSettings.getTables/getViews); no catalog. */
    public static ResultSet tables(ConnectionSettings settings, String catalog, String schemaPattern, String namePattern, String[] types)
            throws SQLException {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (String type : new String[] {"TABLE", "VIEW"}) {
            if ((catalog == null || catalog.isEmpty()) && (types == null || PlatformUtil.containsValue(types, type, true))) {
                for (TableInfo t : type.equals("TABLE") ? settings.getTables(null, schemaPattern, namePattern, null)
                        : settings.getViews(null, schemaPattern, namePattern, null)) {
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
                    int ordinal = 0;
                    for (ColumnMeta c : MetadataHelper.getTableColumns(settings, null, null, table).getColumns()) {
                        ordinal++;
                        if (matches(columnPattern, c.getName())) {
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
            if (table != null && schemaMatches(catalog, schema)) {
                int seq = 0;
                for (ColumnMeta c : MetadataHelper.getTableColumns(settings, null, null, table).getColumns()) {
                    if (c.isKey()) {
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
            ProcedureList list = catalog == null || catalog.isEmpty() ? settings.getProcedures(null, schemaPattern, namePattern) : null;
            for (int i = 0; list != null && i < list.getCount(); i++) {
                String name = list.getProcedureName(i);
                rows.add(new Object[] {list.getCatalogName(i), list.getSchemaName(i), name, null, null, null, null, DatabaseMetaData.procedureNoResult, name});
            }
        } catch (Exception e) {
            throw StatementImpl.toSQLException(e);
        }
        return result(columns("PROCEDURE_CAT", Types.VARCHAR, "PROCEDURE_SCHEM", Types.VARCHAR, "PROCEDURE_NAME", Types.VARCHAR,
                "RESERVED1", Types.VARCHAR, "RESERVED2", Types.VARCHAR, "RESERVED3", Types.VARCHAR, "REMARKS", Types.VARCHAR,
                "PROCEDURE_TYPE", Types.SMALLINT, "SPECIFIC_NAME", Types.VARCHAR), rows);
    }

    /** The one schema, unless BrowsableSchemas leaves it out. */
    public static ResultSet schemas(ConnectionSettings settings, String catalog, String schemaPattern) throws SQLException {
        List<Object[]> rows = new ArrayList<Object[]>();
        if (schemaMatches(catalog, schemaPattern) && settings.isListed("BrowsableSchemas", SCHEMA)) {
            rows.add(new Object[] {SCHEMA, null});
        }
        return result(columns("TABLE_SCHEM", Types.VARCHAR, "TABLE_CATALOG", Types.VARCHAR), rows);
    }

    public static ResultSet catalogs() throws SQLException {
        return result(columns("TABLE_CAT", Types.VARCHAR), new ArrayList<Object[]>());
    }

    public static ResultSet tableTypes() throws SQLException {
        List<Object[]> rows = new ArrayList<Object[]>();
        rows.add(new Object[] {"TABLE"});
        rows.add(new Object[] {"VIEW"});
        return result(columns("TABLE_TYPE", Types.VARCHAR), rows);
    }
}
