package CylaLio;

/** Thread helpers. */
public class ThreadUtil {

    /** Keeps the interrupt for the caller's caller by setting the thread's interrupt flag again. */
    public static void handleInterrupt(InterruptedException e) {
        // The exception itself is dropped; only the restored flag carries the interrupt onward.
        Thread.currentThread().interrupt();
    }
}
