package CylaLio;

/** Visits the expression nodes that hold subqueries. */
public interface ExpressionVisitor {
    /**
     * Called for each node that holds a subquery; a thrown exception ends the walk.
     */
    void visit(EmptyCondition condition) throws Exception;
}
