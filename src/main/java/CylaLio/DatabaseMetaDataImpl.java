/*
 * Answers a JDBC client's questions about the driver and the service it reaches. Most answers are
 * constants. Names, versions, the URL, the read-only flag and the user are read from the one
 * ConnectionImpl given at construction, on every call, since nothing is cached. Each list of
 * tables, columns, keys, procedures and types is built by a static MetadataLists method from that
 * connection or its settings. Lists that have no source here are built by MetadataLists.empty from
 * the result's JDBC column labels alone.
 */
package CylaLio;

import java.sql.*;

/**
 * The database metadata of a connection: names, versions and the answers a JDBC client reads when
 * it connects, and the lists of its tables, columns, keys, procedures and types (from MetadataLists).
 */
public class DatabaseMetaDataImpl implements DatabaseMetaData {
    /**
     * Shared by every delegating method. The constructor takes it as given, so a null connection
     * fails with NullPointerException only when a method that reads it is called, while the
     * constant answers still work.
     */
    private final ConnectionImpl connection;

    public DatabaseMetaDataImpl(ConnectionImpl connection) {
        this.connection = connection;
    }

    /**
     * Returns the very object passed to the constructor, not a new one.
     */
    public Connection getConnection() throws SQLException {
        return connection;
    }

    /**
     * Read from the connection at each call, like the read-only flag below, so the answer is
     * whatever the connection reports at that moment.
     */
    public String getURL() throws SQLException {
        return connection.getUrl();
    }

    public boolean isReadOnly() throws SQLException {
        return connection.isReadOnly();
    }

    /**
     * A fixed name that no setting changes, unlike the version beside it, which comes from the
     * driver.
     */
    public String getDatabaseProductName() throws SQLException {
        return "SAP Concur";
    }

    /** The service reports no version of its own; the driver's version stands for the product it reaches. */
    public String getDatabaseProductVersion() throws SQLException {
        return getDriverVersion();
    }

    public String getDriverName() throws SQLException {
        return "SAP Concur JDBC Driver";
    }

    /**
     * Built from the two numbers the driver object reports: a driver reporting major 2 and minor 1
     * gives "2.1". The product version and the database major and minor versions reuse these
     * numbers, so all of them change together.
     */
    public String getDriverVersion() throws SQLException {
        return getDriverMajorVersion() + "." + getDriverMinorVersion();
    }

    public int getDriverMajorVersion() {
        return connection.getDriver().getMajorVersion();
    }

    public int getDriverMinorVersion() {
        return connection.getDriver().getMinorVersion();
    }

    /**
     * A name that needs quoting is wrapped in the double-quote character, as in "Expense Entry".
     */
    public String getIdentifierQuoteString() throws SQLException {
        return "\"";
    }

    /** Unquoted names are letters, digits and "_" only; any other name is quoted. */
    public String getExtraNameCharacters() throws SQLException {
        return "";
    }

    /** The service has no transactions. */
    public int getDefaultTransactionIsolation() throws SQLException {
        return Connection.TRANSACTION_NONE;
    }

    /**
     * True only for TRANSACTION_NONE, matching the default above; READ_COMMITTED or any other
     * level gives false.
     */
    public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
        return level == Connection.TRANSACTION_NONE;
    }

    /**
     * Claimed for every item at once with no per-item check, which agrees with the privilege lists
     * below that are built empty.
     */
    public boolean allProceduresAreCallable() throws SQLException { return true; }
    public boolean allTablesAreSelectable() throws SQLException { return true; }

    /** The user the connection acts as: Username, else User, else LoginId; null when none is set. */
    public String getUserName() throws SQLException {
        for (String name : new String[] {"Username", "User", "LoginId"}) {
            // The keys are tried in order and the first non-empty value wins. For example, with
            // Username absent, User set to u1 and LoginId set to u2, the result is u1. The winning
            // value is read from the settings a second time to return it.
            if (!PlatformUtil.isEmpty(connection.getSettings().get(name))) {
                return connection.getSettings().get(name);
            }
        }
        return null;
    }

    /** ORDER BY puts nulls before every value (after them when descending). */
    public boolean nullsAreSortedHigh() throws SQLException { return false; }
    /**
     * Only nullsAreSortedLow is true, which is how JDBC says nulls come first ascending and last
     * descending. The at-start and at-end pair stays false because the position depends on the
     * sort direction.
     */
    public boolean nullsAreSortedLow() throws SQLException { return true; }
    public boolean nullsAreSortedAtStart() throws SQLException { return false; }
    public boolean nullsAreSortedAtEnd() throws SQLException { return false; }
    /**
     * No local files back the data, per table or otherwise.
     */
    public boolean usesLocalFiles() throws SQLException { return false; }
    public boolean usesLocalFilePerTable() throws SQLException { return false; }
    /** Names ignore case, quoted or not, and are kept as the catalog writes them. */
    public boolean supportsMixedCaseIdentifiers() throws SQLException { return false; }
    public boolean storesUpperCaseIdentifiers() throws SQLException { return false; }
    public boolean storesLowerCaseIdentifiers() throws SQLException { return false; }
    public boolean storesMixedCaseIdentifiers() throws SQLException { return true; }
    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { return false; }
    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { return false; }
    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { return false; }
    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { return true; }
    /** The driver's own statements and clauses. */
    public String getSQLKeywords() throws SQLException { return "CACHE,CHECKCACHE,EXEC,EXECUTE,LIMIT,LOADFOLDER"; }
    /** The driver evaluates no scalar functions. */
    public String getNumericFunctions() throws SQLException { return ""; }
    public String getStringFunctions() throws SQLException { return ""; }
    public String getSystemFunctions() throws SQLException { return ""; }
    public String getTimeDateFunctions() throws SQLException { return ""; }
    /** The metadata name patterns take % and _ only; none can be escaped. */
    public String getSearchStringEscape() throws SQLException { return ""; }
    /**
     * Changing the columns of an existing table is reported as unsupported.
     */
    public boolean supportsAlterTableWithAddColumn() throws SQLException { return false; }
    public boolean supportsAlterTableWithDropColumn() throws SQLException { return false; }
    public boolean supportsColumnAliasing() throws SQLException { return true; }
    /**
     * An expression that combines NULL with a non-null value is reported to yield NULL.
     */
    public boolean nullPlusNonNullIsNull() throws SQLException { return true; }
    /**
     * Both CONVERT forms return false for every pair of types, whatever the arguments.
     */
    public boolean supportsConvert() throws SQLException { return false; }
    public boolean supportsConvert(int fromType, int toType) throws SQLException { return false; }
    public boolean supportsTableCorrelationNames() throws SQLException { return true; }
    /**
     * An alias is not required to differ from the table's own name.
     */
    public boolean supportsDifferentTableCorrelationNames() throws SQLException { return false; }
    /** ORDER BY takes columns (by name or position), also ones the select list leaves out. */
    public boolean supportsExpressionsInOrderBy() throws SQLException { return false; }
    public boolean supportsOrderByUnrelated() throws SQLException { return true; }
    public boolean supportsGroupBy() throws SQLException { return true; }
    /**
     * GROUP BY is reported, but only over columns in the select list: both the unrelated and the
     * beyond-select answers are false.
     */
    public boolean supportsGroupByUnrelated() throws SQLException { return false; }
    public boolean supportsGroupByBeyondSelect() throws SQLException { return false; }
    /**
     * LIKE is reported without an ESCAPE clause.
     */
    public boolean supportsLikeEscapeClause() throws SQLException { return false; }
    /**
     * A statement yields at most one result set.
     */
    public boolean supportsMultipleResultSets() throws SQLException { return false; }
    public boolean supportsMultipleTransactions() throws SQLException { return false; }
    public boolean supportsNonNullableColumns() throws SQLException { return true; }
    /**
     * Only the minimum grammar level is claimed; core, extended and every ANSI-92 level report
     * false.
     */
    public boolean supportsMinimumSQLGrammar() throws SQLException { return true; }
    public boolean supportsCoreSQLGrammar() throws SQLException { return false; }
    public boolean supportsExtendedSQLGrammar() throws SQLException { return false; }
    public boolean supportsANSI92EntryLevelSQL() throws SQLException { return false; }
    public boolean supportsANSI92IntermediateSQL() throws SQLException { return false; }
    public boolean supportsANSI92FullSQL() throws SQLException { return false; }
    public boolean supportsIntegrityEnhancementFacility() throws SQLException { return false; }
    /**
     * Outer joins are claimed only in their limited form; full outer joins report false.
     */
    public boolean supportsOuterJoins() throws SQLException { return true; }
    public boolean supportsFullOuterJoins() throws SQLException { return false; }
    public boolean supportsLimitedOuterJoins() throws SQLException { return true; }
    /**
     * A catalog name would come first, joined by a dot, but every catalog-in-statement answer
     * below is false.
     */
    public String getSchemaTerm() throws SQLException { return "schema"; }
    public String getProcedureTerm() throws SQLException { return "procedure"; }
    public String getCatalogTerm() throws SQLException { return "catalog"; }
    public boolean isCatalogAtStart() throws SQLException { return true; }
    public String getCatalogSeparator() throws SQLException { return "."; }
    /** SAPConcur.Reports names a table in statements and EXEC; CREATE TABLE makes local tables without a schema. */
    public boolean supportsSchemasInDataManipulation() throws SQLException { return true; }
    public boolean supportsSchemasInProcedureCalls() throws SQLException { return true; }
    public boolean supportsSchemasInTableDefinitions() throws SQLException { return false; }
    public boolean supportsSchemasInIndexDefinitions() throws SQLException { return false; }
    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { return false; }
    public boolean supportsCatalogsInDataManipulation() throws SQLException { return false; }
    public boolean supportsCatalogsInProcedureCalls() throws SQLException { return false; }
    public boolean supportsCatalogsInTableDefinitions() throws SQLException { return false; }
    public boolean supportsCatalogsInIndexDefinitions() throws SQLException { return false; }
    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { return false; }
    /**
     * No positioned UPDATE or DELETE and no SELECT FOR UPDATE, in line with the forward-only,
     * read-only result sets reported further down.
     */
    public boolean supportsPositionedDelete() throws SQLException { return false; }
    public boolean supportsPositionedUpdate() throws SQLException { return false; }
    public boolean supportsSelectForUpdate() throws SQLException { return false; }
    /**
     * Stored procedures are reported, matching getProcedures below.
     * supportsStoredFunctionsUsingCallSyntax is false, so clients should not call them as
     * functions.
     */
    public boolean supportsStoredProcedures() throws SQLException { return true; }
    /** Subqueries: IN (SELECT ...) and a comparison with a one-row SELECT, not correlated. */
    public boolean supportsSubqueriesInComparisons() throws SQLException { return true; }
    public boolean supportsSubqueriesInExists() throws SQLException { return false; }
    public boolean supportsSubqueriesInIns() throws SQLException { return true; }
    public boolean supportsSubqueriesInQuantifieds() throws SQLException { return false; }
    public boolean supportsCorrelatedSubqueries() throws SQLException { return false; }
    /**
     * Neither UNION nor UNION ALL is reported.
     */
    public boolean supportsUnion() throws SQLException { return false; }
    public boolean supportsUnionAll() throws SQLException { return false; }
    /** commit and rollback change nothing, so statements stay open; results follow their holdability. */
    public boolean supportsOpenCursorsAcrossCommit() throws SQLException { return false; }
    public boolean supportsOpenCursorsAcrossRollback() throws SQLException { return false; }
    public boolean supportsOpenStatementsAcrossCommit() throws SQLException { return true; }
    public boolean supportsOpenStatementsAcrossRollback() throws SQLException { return true; }
    /** No limit is known: 0. */
    public int getMaxBinaryLiteralLength() throws SQLException { return 0; }
    public int getMaxCharLiteralLength() throws SQLException { return 0; }
    public int getMaxColumnNameLength() throws SQLException { return 0; }
    public int getMaxColumnsInGroupBy() throws SQLException { return 0; }
    public int getMaxColumnsInIndex() throws SQLException { return 0; }
    public int getMaxColumnsInOrderBy() throws SQLException { return 0; }
    public int getMaxColumnsInSelect() throws SQLException { return 0; }
    public int getMaxColumnsInTable() throws SQLException { return 0; }
    public int getMaxConnections() throws SQLException { return 0; }
    public int getMaxCursorNameLength() throws SQLException { return 0; }
    public int getMaxIndexLength() throws SQLException { return 0; }
    public int getMaxSchemaNameLength() throws SQLException { return 0; }
    public int getMaxProcedureNameLength() throws SQLException { return 0; }
    public int getMaxCatalogNameLength() throws SQLException { return 0; }
    public int getMaxRowSize() throws SQLException { return 0; }
    /**
     * With no row size limit reported, whether blobs would count toward it is answered false.
     */
    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { return false; }
    public int getMaxStatementLength() throws SQLException { return 0; }
    public int getMaxStatements() throws SQLException { return 0; }
    public int getMaxTableNameLength() throws SQLException { return 0; }
    public int getMaxTablesInSelect() throws SQLException { return 0; }
    public int getMaxUserNameLength() throws SQLException { return 0; }
    /**
     * Every transaction answer is false, consistent with TRANSACTION_NONE above.
     */
    public boolean supportsTransactions() throws SQLException { return false; }
    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { return false; }
    public boolean supportsDataManipulationTransactionsOnly() throws SQLException { return false; }
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException { return false; }
    public boolean dataDefinitionIgnoredInTransactions() throws SQLException { return false; }
    /**
     * Procedures are listed from the connection settings alone, while the procedure-columns call
     * on the next line is given the whole connection.
     */
    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException { return MetadataLists.procedures(connection.getSettings(), catalog, schemaPattern, procedureNamePattern); }
    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException { return MetadataLists.procedureColumns(connection, catalog, schemaPattern, procedureNamePattern, columnNamePattern); }
    /**
     * The types array is passed on unchanged, null included, so any filtering by table type
     * happens in MetadataLists.tables.
     */
    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException { return MetadataLists.tables(connection.getSettings(), catalog, schemaPattern, tableNamePattern, types); }
    /**
     * Passes null for both catalog and schema pattern, so the result is the same as calling
     * getSchemas(null, null).
     */
    public ResultSet getSchemas() throws SQLException { return MetadataLists.schemas(connection.getSettings(), null, null); }
    /**
     * The catalog and table-type lists take no input at all, not even the settings.
     */
    public ResultSet getCatalogs() throws SQLException { return MetadataLists.catalogs(); }
    public ResultSet getTableTypes() throws SQLException { return MetadataLists.tableTypes(); }
    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException { return MetadataLists.columns(connection.getSettings(), catalog, schemaPattern, tableNamePattern, columnNamePattern); }
    /** No privileges are granted per table or column: the service decides per request. */
    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException { return MetadataLists.empty("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE"); }
    /**
     * Column labels are given as one comma-separated string, in the order JDBC defines for each
     * result; every MetadataLists.empty call in this class follows the same pattern.
     */
    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { return MetadataLists.empty("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE"); }
    /**
     * scope and nullable are not passed on, so the answer is the same for every value of either.
     */
    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException { return MetadataLists.bestRowIdentifier(connection.getSettings(), catalog, schema, table); }
    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException { return MetadataLists.empty("SCOPE,COLUMN_NAME,DATA_TYPE,TYPE_NAME,COLUMN_SIZE,BUFFER_LENGTH,DECIMAL_DIGITS,PSEUDO_COLUMN"); }
    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException { return MetadataLists.primaryKeys(connection.getSettings(), catalog, schema, table); }
    /**
     * All three key lookups share one six-argument method, with the parent side first and then the
     * foreign side. Imported keys put this table on the foreign side and leave the parent side
     * null, exported keys do the reverse, and a cross reference fills both sides.
     */
    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException { return MetadataLists.foreignKeys(connection, null, null, null, catalog, schema, table); }
    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException { return MetadataLists.foreignKeys(connection, catalog, schema, table, null, null, null); }
    public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException { return MetadataLists.foreignKeys(connection, parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable); }
    public ResultSet getTypeInfo() throws SQLException { return MetadataLists.typeInfo(connection.getSettings()); }
    /**
     * unique and approximate are not passed on, so they do not change the result.
     */
    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException { return MetadataLists.empty("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,NON_UNIQUE,INDEX_QUALIFIER,INDEX_NAME,TYPE,ORDINAL_POSITION,COLUMN_NAME,ASC_OR_DESC,CARDINALITY,PAGES,FILTER_CONDITION"); }
    /**
     * Only forward-only scrolling is reported. The concurrency check also requires read-only, so
     * TYPE_FORWARD_ONLY with CONCUR_UPDATABLE gives false.
     */
    public boolean supportsResultSetType(int type) throws SQLException { return type == ResultSet.TYPE_FORWARD_ONLY; }
    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException { return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY; }
    /**
     * Every visibility and detection answer is false; the type argument is never inspected.
     */
    public boolean ownUpdatesAreVisible(int type) throws SQLException { return false; }
    public boolean ownDeletesAreVisible(int type) throws SQLException { return false; }
    public boolean ownInsertsAreVisible(int type) throws SQLException { return false; }
    public boolean othersUpdatesAreVisible(int type) throws SQLException { return false; }
    public boolean othersDeletesAreVisible(int type) throws SQLException { return false; }
    public boolean othersInsertsAreVisible(int type) throws SQLException { return false; }
    public boolean updatesAreDetected(int type) throws SQLException { return false; }
    public boolean deletesAreDetected(int type) throws SQLException { return false; }
    public boolean insertsAreDetected(int type) throws SQLException { return false; }
    /**
     * Batch updates are reported even though transactions are not.
     */
    public boolean supportsBatchUpdates() throws SQLException { return true; }
    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException { return MetadataLists.empty("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,CLASS_NAME,DATA_TYPE,REMARKS,BASE_TYPE"); }
    public boolean supportsSavepoints() throws SQLException { return false; }
    /** A CallableStatement takes its parameters by name too. */
    public boolean supportsNamedParameters() throws SQLException { return true; }
    public boolean supportsMultipleOpenResults() throws SQLException { return false; }
    /**
     * Generated keys are reported as retrievable, while generatedKeyAlwaysReturned at the end is
     * false.
     */
    public boolean supportsGetGeneratedKeys() throws SQLException { return true; }
    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException { return MetadataLists.empty("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SUPERTYPE_CAT,SUPERTYPE_SCHEM,SUPERTYPE_NAME"); }
    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { return MetadataLists.empty("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,SUPERTABLE_NAME"); }
    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException { return MetadataLists.empty("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,ATTR_NAME,DATA_TYPE,ATTR_TYPE_NAME,ATTR_SIZE,DECIMAL_DIGITS,NUM_PREC_RADIX,NULLABLE,REMARKS,ATTR_DEF,SQL_DATA_TYPE,SQL_DATETIME_SUB,CHAR_OCTET_LENGTH,ORDINAL_POSITION,IS_NULLABLE,SCOPE_CATALOG,SCOPE_SCHEMA,SCOPE_TABLE,SOURCE_DATA_TYPE"); }
    /**
     * CLOSE_CURSORS_AT_COMMIT is both the only supported holdability and the default;
     * HOLD_CURSORS_OVER_COMMIT gives false.
     */
    public boolean supportsResultSetHoldability(int holdability) throws SQLException { return holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT; }
    public int getResultSetHoldability() throws SQLException { return ResultSet.CLOSE_CURSORS_AT_COMMIT; }
    /**
     * The database version numbers repeat the driver's, matching getDatabaseProductVersion.
     */
    public int getDatabaseMajorVersion() throws SQLException { return getDriverMajorVersion(); }
    public int getDatabaseMinorVersion() throws SQLException { return getDriverMinorVersion(); }
    /**
     * JDBC 4.3 is the level these answers are given for.
     */
    public int getJDBCMajorVersion() throws SQLException { return 4; }
    public int getJDBCMinorVersion() throws SQLException { return 3; }
    /**
     * sqlStateSQL is a constant inherited from the DatabaseMetaData interface, which is why it
     * needs no qualifier.
     */
    public int getSQLStateType() throws SQLException { return sqlStateSQL; }
    public boolean locatorsUpdateCopy() throws SQLException { return false; }
    public boolean supportsStatementPooling() throws SQLException { return false; }
    /**
     * Row ids are reported unsupported.
     */
    public RowIdLifetime getRowIdLifetime() throws SQLException { return RowIdLifetime.ROWID_UNSUPPORTED; }
    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException { return MetadataLists.schemas(connection.getSettings(), catalog, schemaPattern); }
    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { return false; }
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException { return false; }
    /** Client info is kept as given; no name has a meaning to the driver. */
    public ResultSet getClientInfoProperties() throws SQLException { return MetadataLists.empty("NAME,MAX_LEN,DEFAULT_VALUE,DESCRIPTION"); }
    /**
     * Function lists are built empty, in line with the empty function-name strings above.
     */
    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException { return MetadataLists.empty("FUNCTION_CAT,FUNCTION_SCHEM,FUNCTION_NAME,REMARKS,FUNCTION_TYPE,SPECIFIC_NAME"); }
    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException { return MetadataLists.empty("FUNCTION_CAT,FUNCTION_SCHEM,FUNCTION_NAME,COLUMN_NAME,COLUMN_TYPE,DATA_TYPE,TYPE_NAME,PRECISION,LENGTH,SCALE,RADIX,NULLABLE,REMARKS,CHAR_OCTET_LENGTH,ORDINAL_POSITION,IS_NULLABLE,SPECIFIC_NAME"); }
    /**
     * Pseudo columns, unlike version columns and indexes, are built from the settings.
     */
    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException { return MetadataLists.pseudoColumns(connection.getSettings(), catalog, schemaPattern, tableNamePattern, columnNamePattern); }
    public boolean generatedKeyAlwaysReturned() throws SQLException { return false; }

    /**
     * Succeeds only for types this object already is, such as DatabaseMetaData, java.sql.Wrapper
     * or this class, and then returns this object itself. Any other type raises SQLException
     * naming the requested type. A null iface fails with NullPointerException at isInstance.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (!iface.isInstance(this)) {
            throw new SQLException("The database metadata is no " + iface.getName() + ".");
        }
        return iface.cast(this);
    }

    /**
     * True exactly when unwrap would succeed for the same class.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }
}
