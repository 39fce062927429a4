package CylaLio;

/** Options of the SQL engine; no setting names them, so each takes the default its caller gives. */
public enum ConnectionOption {
    /**
     * ConnectionSettings.isEnabled reads these and always returns the default passed in.
     */
    AllowEvaluateCriteria, ExpandAsteriskColumn, FlexibleSchema, SourceResolvesFunctions, SupportNoTableQuery, SupportSchemaOnlyQuery,
    ExpandCatalogSchemas, SortTables
}
