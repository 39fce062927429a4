package CylaLio;

/** A task over a row source: execute is its step; run reads the rows through to the end and closes them. */
public abstract class TaskBase {

    protected abstract void execute(RowSource rowSource) throws Exception;

    /**
     * run does not call execute. The source is closed in finally, even when reading throws.
     */
    protected void run(RowSource rowSource) throws Exception {
        try {
            while (rowSource.next()) {
                // reading is the work: a source that requests its rows lazily fetches them all
            }
        } finally {
            rowSource.close();
        }
    }
}
