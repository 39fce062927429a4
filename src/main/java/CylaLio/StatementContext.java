package CylaLio;

/** The statement a provider operation runs. */
public class StatementContext {
    /**
     * Set once at construction; the context always holds the same command.
     */
    private final SelectCommand statement;

    public StatementContext(SelectCommand statement) {
        this.statement = statement;
    }

    public SelectCommand getStatement() {
        return statement;
    }
}
