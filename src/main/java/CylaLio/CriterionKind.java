package CylaLio;

/** How a Criterion restricts a table: by its own WHERE, or by the values a query on another table gives. */
public enum CriterionKind {
    /**
     * DataAccessor.userCriteria parses CRITERIA directly and resolves SUBQUERY with a lookup.
     */
    CRITERIA, SUBQUERY
}
