package CylaLio;

/** A JOIN of the FROM clause; the parser builds none (SelectQuery.getJoins is empty). */
public class JoinClause {
}
