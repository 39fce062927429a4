package CylaLio;

/** StatementType under the name the write path uses. */
public interface StatementKind {
    StatementType INSERT = StatementType.INSERT;
}
