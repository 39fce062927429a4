package CylaLio;

import java.util.Hashtable;

/** The provider connection (ConnectionSettings) as the write handler and the user criteria see it. */
public interface DriverConnection extends SourceConnection {

    /** The columns of each Concur table the statement reads, by lowercased table name. */
    Hashtable<String, TableMetadata> getTableMetadataMap(SqlStatement statement) throws ConcurException;
}
