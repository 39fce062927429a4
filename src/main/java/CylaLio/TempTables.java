package CylaLio;

/** Releases a temporary table once a statement has used it. */
public class TempTables {

    public static void release(TempStore store, String name) throws Exception {
        // The table is dropped; opening it afterwards fails.
        store.drop(name);
    }
}
