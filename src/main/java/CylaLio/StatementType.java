package CylaLio;

/** The kind of a statement, from its first keyword. */
public enum StatementType {
    /**
     * Reordering the constants changes their ordinal values; append new kinds at the end.
     */
    SELECT, SELECTINTO, INSERT, UPDATE, DELETE, UPSERT, MERGE, EXEC, DROP, CREATE, CACHE, CHECKCACHE, LOADFOLDER
}
