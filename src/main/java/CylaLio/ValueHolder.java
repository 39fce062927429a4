package CylaLio;

/** Two values and a mode telling how they are used; nothing reads the values. */
public class ValueHolder {
    private int mode;

    /**
     * Neither argument is stored.
     */
    public ValueHolder(Object first, Object second) {
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
