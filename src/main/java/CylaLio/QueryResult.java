package CylaLio;

/** A RowSource as the local store and the system tables return it. */
public interface QueryResult extends RowSource {
}
