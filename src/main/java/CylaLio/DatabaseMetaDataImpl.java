package CylaLio;

import java.sql.*;

/**
 * The database metadata of a connection: names, versions and the answers a JDBC client reads when
 * it connects; the table, column, key and procedure lists come from MetadataLists. Methods no job
 * uses throw SQLFeatureNotSupportedException.
 */
public class DatabaseMetaDataImpl implements DatabaseMetaData {
    private final ConnectionImpl connection;

    public DatabaseMetaDataImpl(ConnectionImpl connection) {
        this.connection = connection;
    }

    public Connection getConnection() throws SQLException {
        return connection;
    }

    public String getURL() throws SQLException {
        return connection.getUrl();
    }

    public boolean isReadOnly() throws SQLException {
        return connection.isReadOnly();
    }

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

    public String getDriverVersion() throws SQLException {
        return getDriverMajorVersion() + "." + getDriverMinorVersion();
    }

    public int getDriverMajorVersion() {
        return connection.getDriver().getMajorVersion();
    }

    public int getDriverMinorVersion() {
        return connection.getDriver().getMinorVersion();
    }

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

    public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
        return level == Connection.TRANSACTION_NONE;
    }

    public boolean allProceduresAreCallable() throws SQLException { throw new SQLFeatureNotSupportedException("allProceduresAreCallable"); }
    public boolean allTablesAreSelectable() throws SQLException { throw new SQLFeatureNotSupportedException("allTablesAreSelectable"); }
    public String getUserName() throws SQLException { throw new SQLFeatureNotSupportedException("getUserName"); }
    public boolean nullsAreSortedHigh() throws SQLException { throw new SQLFeatureNotSupportedException("nullsAreSortedHigh"); }
    public boolean nullsAreSortedLow() throws SQLException { throw new SQLFeatureNotSupportedException("nullsAreSortedLow"); }
    public boolean nullsAreSortedAtStart() throws SQLException { throw new SQLFeatureNotSupportedException("nullsAreSortedAtStart"); }
    public boolean nullsAreSortedAtEnd() throws SQLException { throw new SQLFeatureNotSupportedException("nullsAreSortedAtEnd"); }
    public boolean usesLocalFiles() throws SQLException { throw new SQLFeatureNotSupportedException("usesLocalFiles"); }
    public boolean usesLocalFilePerTable() throws SQLException { throw new SQLFeatureNotSupportedException("usesLocalFilePerTable"); }
    public boolean supportsMixedCaseIdentifiers() throws SQLException { throw new SQLFeatureNotSupportedException("supportsMixedCaseIdentifiers"); }
    public boolean storesUpperCaseIdentifiers() throws SQLException { throw new SQLFeatureNotSupportedException("storesUpperCaseIdentifiers"); }
    public boolean storesLowerCaseIdentifiers() throws SQLException { throw new SQLFeatureNotSupportedException("storesLowerCaseIdentifiers"); }
    public boolean storesMixedCaseIdentifiers() throws SQLException { throw new SQLFeatureNotSupportedException("storesMixedCaseIdentifiers"); }
    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { throw new SQLFeatureNotSupportedException("supportsMixedCaseQuotedIdentifiers"); }
    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { throw new SQLFeatureNotSupportedException("storesUpperCaseQuotedIdentifiers"); }
    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { throw new SQLFeatureNotSupportedException("storesLowerCaseQuotedIdentifiers"); }
    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { throw new SQLFeatureNotSupportedException("storesMixedCaseQuotedIdentifiers"); }
    public String getSQLKeywords() throws SQLException { throw new SQLFeatureNotSupportedException("getSQLKeywords"); }
    public String getNumericFunctions() throws SQLException { throw new SQLFeatureNotSupportedException("getNumericFunctions"); }
    public String getStringFunctions() throws SQLException { throw new SQLFeatureNotSupportedException("getStringFunctions"); }
    public String getSystemFunctions() throws SQLException { throw new SQLFeatureNotSupportedException("getSystemFunctions"); }
    public String getTimeDateFunctions() throws SQLException { throw new SQLFeatureNotSupportedException("getTimeDateFunctions"); }
    public String getSearchStringEscape() throws SQLException { throw new SQLFeatureNotSupportedException("getSearchStringEscape"); }
    public boolean supportsAlterTableWithAddColumn() throws SQLException { throw new SQLFeatureNotSupportedException("supportsAlterTableWithAddColumn"); }
    public boolean supportsAlterTableWithDropColumn() throws SQLException { throw new SQLFeatureNotSupportedException("supportsAlterTableWithDropColumn"); }
    public boolean supportsColumnAliasing() throws SQLException { throw new SQLFeatureNotSupportedException("supportsColumnAliasing"); }
    public boolean nullPlusNonNullIsNull() throws SQLException { throw new SQLFeatureNotSupportedException("nullPlusNonNullIsNull"); }
    public boolean supportsConvert() throws SQLException { throw new SQLFeatureNotSupportedException("supportsConvert"); }
    public boolean supportsConvert(int arg0, int arg1) throws SQLException { throw new SQLFeatureNotSupportedException("supportsConvert"); }
    public boolean supportsTableCorrelationNames() throws SQLException { throw new SQLFeatureNotSupportedException("supportsTableCorrelationNames"); }
    public boolean supportsDifferentTableCorrelationNames() throws SQLException { throw new SQLFeatureNotSupportedException("supportsDifferentTableCorrelationNames"); }
    public boolean supportsExpressionsInOrderBy() throws SQLException { throw new SQLFeatureNotSupportedException("supportsExpressionsInOrderBy"); }
    public boolean supportsOrderByUnrelated() throws SQLException { throw new SQLFeatureNotSupportedException("supportsOrderByUnrelated"); }
    public boolean supportsGroupBy() throws SQLException { throw new SQLFeatureNotSupportedException("supportsGroupBy"); }
    public boolean supportsGroupByUnrelated() throws SQLException { throw new SQLFeatureNotSupportedException("supportsGroupByUnrelated"); }
    public boolean supportsGroupByBeyondSelect() throws SQLException { throw new SQLFeatureNotSupportedException("supportsGroupByBeyondSelect"); }
    public boolean supportsLikeEscapeClause() throws SQLException { throw new SQLFeatureNotSupportedException("supportsLikeEscapeClause"); }
    public boolean supportsMultipleResultSets() throws SQLException { throw new SQLFeatureNotSupportedException("supportsMultipleResultSets"); }
    public boolean supportsMultipleTransactions() throws SQLException { throw new SQLFeatureNotSupportedException("supportsMultipleTransactions"); }
    public boolean supportsNonNullableColumns() throws SQLException { throw new SQLFeatureNotSupportedException("supportsNonNullableColumns"); }
    public boolean supportsMinimumSQLGrammar() throws SQLException { throw new SQLFeatureNotSupportedException("supportsMinimumSQLGrammar"); }
    public boolean supportsCoreSQLGrammar() throws SQLException { throw new SQLFeatureNotSupportedException("supportsCoreSQLGrammar"); }
    public boolean supportsExtendedSQLGrammar() throws SQLException { throw new SQLFeatureNotSupportedException("supportsExtendedSQLGrammar"); }
    public boolean supportsANSI92EntryLevelSQL() throws SQLException { throw new SQLFeatureNotSupportedException("supportsANSI92EntryLevelSQL"); }
    public boolean supportsANSI92IntermediateSQL() throws SQLException { throw new SQLFeatureNotSupportedException("supportsANSI92IntermediateSQL"); }
    public boolean supportsANSI92FullSQL() throws SQLException { throw new SQLFeatureNotSupportedException("supportsANSI92FullSQL"); }
    public boolean supportsIntegrityEnhancementFacility() throws SQLException { throw new SQLFeatureNotSupportedException("supportsIntegrityEnhancementFacility"); }
    public boolean supportsOuterJoins() throws SQLException { throw new SQLFeatureNotSupportedException("supportsOuterJoins"); }
    public boolean supportsFullOuterJoins() throws SQLException { throw new SQLFeatureNotSupportedException("supportsFullOuterJoins"); }
    public boolean supportsLimitedOuterJoins() throws SQLException { throw new SQLFeatureNotSupportedException("supportsLimitedOuterJoins"); }
    public String getSchemaTerm() throws SQLException { throw new SQLFeatureNotSupportedException("getSchemaTerm"); }
    public String getProcedureTerm() throws SQLException { throw new SQLFeatureNotSupportedException("getProcedureTerm"); }
    public String getCatalogTerm() throws SQLException { throw new SQLFeatureNotSupportedException("getCatalogTerm"); }
    public boolean isCatalogAtStart() throws SQLException { throw new SQLFeatureNotSupportedException("isCatalogAtStart"); }
    public String getCatalogSeparator() throws SQLException { throw new SQLFeatureNotSupportedException("getCatalogSeparator"); }
    public boolean supportsSchemasInDataManipulation() throws SQLException { throw new SQLFeatureNotSupportedException("supportsSchemasInDataManipulation"); }
    public boolean supportsSchemasInProcedureCalls() throws SQLException { throw new SQLFeatureNotSupportedException("supportsSchemasInProcedureCalls"); }
    public boolean supportsSchemasInTableDefinitions() throws SQLException { throw new SQLFeatureNotSupportedException("supportsSchemasInTableDefinitions"); }
    public boolean supportsSchemasInIndexDefinitions() throws SQLException { throw new SQLFeatureNotSupportedException("supportsSchemasInIndexDefinitions"); }
    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { throw new SQLFeatureNotSupportedException("supportsSchemasInPrivilegeDefinitions"); }
    public boolean supportsCatalogsInDataManipulation() throws SQLException { throw new SQLFeatureNotSupportedException("supportsCatalogsInDataManipulation"); }
    public boolean supportsCatalogsInProcedureCalls() throws SQLException { throw new SQLFeatureNotSupportedException("supportsCatalogsInProcedureCalls"); }
    public boolean supportsCatalogsInTableDefinitions() throws SQLException { throw new SQLFeatureNotSupportedException("supportsCatalogsInTableDefinitions"); }
    public boolean supportsCatalogsInIndexDefinitions() throws SQLException { throw new SQLFeatureNotSupportedException("supportsCatalogsInIndexDefinitions"); }
    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { throw new SQLFeatureNotSupportedException("supportsCatalogsInPrivilegeDefinitions"); }
    public boolean supportsPositionedDelete() throws SQLException { throw new SQLFeatureNotSupportedException("supportsPositionedDelete"); }
    public boolean supportsPositionedUpdate() throws SQLException { throw new SQLFeatureNotSupportedException("supportsPositionedUpdate"); }
    public boolean supportsSelectForUpdate() throws SQLException { throw new SQLFeatureNotSupportedException("supportsSelectForUpdate"); }
    public boolean supportsStoredProcedures() throws SQLException { throw new SQLFeatureNotSupportedException("supportsStoredProcedures"); }
    public boolean supportsSubqueriesInComparisons() throws SQLException { throw new SQLFeatureNotSupportedException("supportsSubqueriesInComparisons"); }
    public boolean supportsSubqueriesInExists() throws SQLException { throw new SQLFeatureNotSupportedException("supportsSubqueriesInExists"); }
    public boolean supportsSubqueriesInIns() throws SQLException { throw new SQLFeatureNotSupportedException("supportsSubqueriesInIns"); }
    public boolean supportsSubqueriesInQuantifieds() throws SQLException { throw new SQLFeatureNotSupportedException("supportsSubqueriesInQuantifieds"); }
    public boolean supportsCorrelatedSubqueries() throws SQLException { throw new SQLFeatureNotSupportedException("supportsCorrelatedSubqueries"); }
    public boolean supportsUnion() throws SQLException { throw new SQLFeatureNotSupportedException("supportsUnion"); }
    public boolean supportsUnionAll() throws SQLException { throw new SQLFeatureNotSupportedException("supportsUnionAll"); }
    public boolean supportsOpenCursorsAcrossCommit() throws SQLException { throw new SQLFeatureNotSupportedException("supportsOpenCursorsAcrossCommit"); }
    public boolean supportsOpenCursorsAcrossRollback() throws SQLException { throw new SQLFeatureNotSupportedException("supportsOpenCursorsAcrossRollback"); }
    public boolean supportsOpenStatementsAcrossCommit() throws SQLException { throw new SQLFeatureNotSupportedException("supportsOpenStatementsAcrossCommit"); }
    public boolean supportsOpenStatementsAcrossRollback() throws SQLException { throw new SQLFeatureNotSupportedException("supportsOpenStatementsAcrossRollback"); }
    public int getMaxBinaryLiteralLength() throws SQLException { throw new SQLFeatureNotSupportedException("getMaxBinaryLiteralLength"); }
    public int getMaxCharLiteralLength() throws SQLException { throw new SQLFeatureNotSupportedException("getMaxCharLiteralLength"); }
    public int getMaxColumnNameLength() throws SQLException { throw new SQLFeatureNotSupportedException("getMaxColumnNameLength"); }
    public int getMaxColumnsInGroupBy() throws SQLException { throw new SQLFeatureNotSupportedException("getMaxColumnsInGroupBy"); }
    public int getMaxColumnsInIndex() throws SQLException { throw new SQLFeatureNotSupportedException("getMaxColumnsInIndex"); }
    public int getMaxColumnsInOrderBy() throws SQLException { throw new SQLFeatureNotSupportedException("getMaxColumnsInOrderBy"); }
    public int getMaxColumnsInSelect() throws SQLException { throw new SQLFeatureNotSupportedException("getMaxColumnsInSelect"); }
    public int getMaxColumnsInTable() throws SQLException { throw new SQLFeatureNotSupportedException("getMaxColumnsInTable"); }
    public int getMaxConnections() throws SQLException { throw new SQLFeatureNotSupportedException("getMaxConnections"); }
    public int getMaxCursorNameLength() throws SQLException { throw new SQLFeatureNotSupportedException("getMaxCursorNameLength"); }
    public int getMaxIndexLength() throws SQLException { throw new SQLFeatureNotSupportedException("getMaxIndexLength"); }
    public int getMaxSchemaNameLength() throws SQLException { throw new SQLFeatureNotSupportedException("getMaxSchemaNameLength"); }
    public int getMaxProcedureNameLength() throws SQLException { throw new SQLFeatureNotSupportedException("getMaxProcedureNameLength"); }
    public int getMaxCatalogNameLength() throws SQLException { throw new SQLFeatureNotSupportedException("getMaxCatalogNameLength"); }
    public int getMaxRowSize() throws SQLException { throw new SQLFeatureNotSupportedException("getMaxRowSize"); }
    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { throw new SQLFeatureNotSupportedException("doesMaxRowSizeIncludeBlobs"); }
    public int getMaxStatementLength() throws SQLException { throw new SQLFeatureNotSupportedException("getMaxStatementLength"); }
    public int getMaxStatements() throws SQLException { throw new SQLFeatureNotSupportedException("getMaxStatements"); }
    public int getMaxTableNameLength() throws SQLException { throw new SQLFeatureNotSupportedException("getMaxTableNameLength"); }
    public int getMaxTablesInSelect() throws SQLException { throw new SQLFeatureNotSupportedException("getMaxTablesInSelect"); }
    public int getMaxUserNameLength() throws SQLException { throw new SQLFeatureNotSupportedException("getMaxUserNameLength"); }
    public boolean supportsTransactions() throws SQLException { throw new SQLFeatureNotSupportedException("supportsTransactions"); }
    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { throw new SQLFeatureNotSupportedException("supportsDataDefinitionAndDataManipulationTransactions"); }
    public boolean supportsDataManipulationTransactionsOnly() throws SQLException { throw new SQLFeatureNotSupportedException("supportsDataManipulationTransactionsOnly"); }
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException { throw new SQLFeatureNotSupportedException("dataDefinitionCausesTransactionCommit"); }
    public boolean dataDefinitionIgnoredInTransactions() throws SQLException { throw new SQLFeatureNotSupportedException("dataDefinitionIgnoredInTransactions"); }
    public ResultSet getProcedures(String arg0, String arg1, String arg2) throws SQLException { return MetadataLists.procedures(connection.getSettings(), arg0, arg1, arg2); }
    public ResultSet getProcedureColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException { throw new SQLFeatureNotSupportedException("getProcedureColumns"); }
    public ResultSet getTables(String arg0, String arg1, String arg2, String[] arg3) throws SQLException { return MetadataLists.tables(connection.getSettings(), arg0, arg1, arg2, arg3); }
    public ResultSet getSchemas() throws SQLException { return MetadataLists.schemas(connection.getSettings(), null, null); }
    public ResultSet getCatalogs() throws SQLException { return MetadataLists.catalogs(); }
    public ResultSet getTableTypes() throws SQLException { return MetadataLists.tableTypes(); }
    public ResultSet getColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException { return MetadataLists.columns(connection.getSettings(), arg0, arg1, arg2, arg3); }
    public ResultSet getColumnPrivileges(String arg0, String arg1, String arg2, String arg3) throws SQLException { throw new SQLFeatureNotSupportedException("getColumnPrivileges"); }
    public ResultSet getTablePrivileges(String arg0, String arg1, String arg2) throws SQLException { throw new SQLFeatureNotSupportedException("getTablePrivileges"); }
    public ResultSet getBestRowIdentifier(String arg0, String arg1, String arg2, int arg3, boolean arg4) throws SQLException { throw new SQLFeatureNotSupportedException("getBestRowIdentifier"); }
    public ResultSet getVersionColumns(String arg0, String arg1, String arg2) throws SQLException { throw new SQLFeatureNotSupportedException("getVersionColumns"); }
    public ResultSet getPrimaryKeys(String arg0, String arg1, String arg2) throws SQLException { return MetadataLists.primaryKeys(connection.getSettings(), arg0, arg1, arg2); }
    public ResultSet getImportedKeys(String arg0, String arg1, String arg2) throws SQLException { throw new SQLFeatureNotSupportedException("getImportedKeys"); }
    public ResultSet getExportedKeys(String arg0, String arg1, String arg2) throws SQLException { throw new SQLFeatureNotSupportedException("getExportedKeys"); }
    public ResultSet getCrossReference(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) throws SQLException { throw new SQLFeatureNotSupportedException("getCrossReference"); }
    public ResultSet getTypeInfo() throws SQLException { throw new SQLFeatureNotSupportedException("getTypeInfo"); }
    public ResultSet getIndexInfo(String arg0, String arg1, String arg2, boolean arg3, boolean arg4) throws SQLException { throw new SQLFeatureNotSupportedException("getIndexInfo"); }
    public boolean supportsResultSetType(int arg0) throws SQLException { throw new SQLFeatureNotSupportedException("supportsResultSetType"); }
    public boolean supportsResultSetConcurrency(int arg0, int arg1) throws SQLException { throw new SQLFeatureNotSupportedException("supportsResultSetConcurrency"); }
    public boolean ownUpdatesAreVisible(int arg0) throws SQLException { throw new SQLFeatureNotSupportedException("ownUpdatesAreVisible"); }
    public boolean ownDeletesAreVisible(int arg0) throws SQLException { throw new SQLFeatureNotSupportedException("ownDeletesAreVisible"); }
    public boolean ownInsertsAreVisible(int arg0) throws SQLException { throw new SQLFeatureNotSupportedException("ownInsertsAreVisible"); }
    public boolean othersUpdatesAreVisible(int arg0) throws SQLException { throw new SQLFeatureNotSupportedException("othersUpdatesAreVisible"); }
    public boolean othersDeletesAreVisible(int arg0) throws SQLException { throw new SQLFeatureNotSupportedException("othersDeletesAreVisible"); }
    public boolean othersInsertsAreVisible(int arg0) throws SQLException { throw new SQLFeatureNotSupportedException("othersInsertsAreVisible"); }
    public boolean updatesAreDetected(int arg0) throws SQLException { throw new SQLFeatureNotSupportedException("updatesAreDetected"); }
    public boolean deletesAreDetected(int arg0) throws SQLException { throw new SQLFeatureNotSupportedException("deletesAreDetected"); }
    public boolean insertsAreDetected(int arg0) throws SQLException { throw new SQLFeatureNotSupportedException("insertsAreDetected"); }
    public boolean supportsBatchUpdates() throws SQLException { throw new SQLFeatureNotSupportedException("supportsBatchUpdates"); }
    public ResultSet getUDTs(String arg0, String arg1, String arg2, int[] arg3) throws SQLException { throw new SQLFeatureNotSupportedException("getUDTs"); }
    public boolean supportsSavepoints() throws SQLException { throw new SQLFeatureNotSupportedException("supportsSavepoints"); }
    public boolean supportsNamedParameters() throws SQLException { throw new SQLFeatureNotSupportedException("supportsNamedParameters"); }
    public boolean supportsMultipleOpenResults() throws SQLException { throw new SQLFeatureNotSupportedException("supportsMultipleOpenResults"); }
    public boolean supportsGetGeneratedKeys() throws SQLException { throw new SQLFeatureNotSupportedException("supportsGetGeneratedKeys"); }
    public ResultSet getSuperTypes(String arg0, String arg1, String arg2) throws SQLException { throw new SQLFeatureNotSupportedException("getSuperTypes"); }
    public ResultSet getSuperTables(String arg0, String arg1, String arg2) throws SQLException { throw new SQLFeatureNotSupportedException("getSuperTables"); }
    public ResultSet getAttributes(String arg0, String arg1, String arg2, String arg3) throws SQLException { throw new SQLFeatureNotSupportedException("getAttributes"); }
    public boolean supportsResultSetHoldability(int arg0) throws SQLException { throw new SQLFeatureNotSupportedException("supportsResultSetHoldability"); }
    public int getResultSetHoldability() throws SQLException { throw new SQLFeatureNotSupportedException("getResultSetHoldability"); }
    public int getDatabaseMajorVersion() throws SQLException { throw new SQLFeatureNotSupportedException("getDatabaseMajorVersion"); }
    public int getDatabaseMinorVersion() throws SQLException { throw new SQLFeatureNotSupportedException("getDatabaseMinorVersion"); }
    public int getJDBCMajorVersion() throws SQLException { throw new SQLFeatureNotSupportedException("getJDBCMajorVersion"); }
    public int getJDBCMinorVersion() throws SQLException { throw new SQLFeatureNotSupportedException("getJDBCMinorVersion"); }
    public int getSQLStateType() throws SQLException { throw new SQLFeatureNotSupportedException("getSQLStateType"); }
    public boolean locatorsUpdateCopy() throws SQLException { throw new SQLFeatureNotSupportedException("locatorsUpdateCopy"); }
    public boolean supportsStatementPooling() throws SQLException { throw new SQLFeatureNotSupportedException("supportsStatementPooling"); }
    public RowIdLifetime getRowIdLifetime() throws SQLException { throw new SQLFeatureNotSupportedException("getRowIdLifetime"); }
    public ResultSet getSchemas(String arg0, String arg1) throws SQLException { return MetadataLists.schemas(connection.getSettings(), arg0, arg1); }
    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { throw new SQLFeatureNotSupportedException("supportsStoredFunctionsUsingCallSyntax"); }
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException { throw new SQLFeatureNotSupportedException("autoCommitFailureClosesAllResultSets"); }
    public ResultSet getClientInfoProperties() throws SQLException { throw new SQLFeatureNotSupportedException("getClientInfoProperties"); }
    public ResultSet getFunctions(String arg0, String arg1, String arg2) throws SQLException { throw new SQLFeatureNotSupportedException("getFunctions"); }
    public ResultSet getFunctionColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException { throw new SQLFeatureNotSupportedException("getFunctionColumns"); }
    public ResultSet getPseudoColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException { throw new SQLFeatureNotSupportedException("getPseudoColumns"); }
    public boolean generatedKeyAlwaysReturned() throws SQLException { throw new SQLFeatureNotSupportedException("generatedKeyAlwaysReturned"); }
    public <T> T unwrap(Class<T> arg0) throws SQLException { throw new SQLFeatureNotSupportedException("unwrap"); }
    public boolean isWrapperFor(Class<?> arg0) throws SQLException { throw new SQLFeatureNotSupportedException("isWrapperFor"); }
}
