/*
 * Task that runs its row source through the inherited run when executed.
 */
package CylaLio;

class ConnectTask extends TaskBase {

    @Override
    protected void execute(RowSource rowSource) throws Exception {
        run(rowSource);
    }
}
