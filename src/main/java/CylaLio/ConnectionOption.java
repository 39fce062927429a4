package CylaLio;

/** Options of the SQL engine; each is read from the connection setting of the same name. */
public enum ConnectionOption {
    AllowEvaluateCriteria, ExpandAsteriskColumn, FlexibleSchema, SourceResolvesFunctions, SupportNoTableQuery, SupportSchemaOnlyQuery,
    ExpandCatalogSchemas, SortTables
}
