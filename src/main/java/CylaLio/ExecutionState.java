package CylaLio;

/** How a command runs: describe-only runs give the result's columns and no rows. */
public class ExecutionState {
    /**
     * False by default, so a new state runs commands in full, with rows.
     */
    private boolean describeOnly;

    public boolean isDescribeOnly() {
        return describeOnly;
    }

    public void setDescribeOnly(boolean describeOnly) {
        this.describeOnly = describeOnly;
    }
}
