package CylaLio;

/** A RowSource as the system-table statements and RequestContext.queryItem name it. */
public interface QueryResult extends RowSource {
}
