package CylaLio;

/** Holds two values and a mode telling how they are used. */
public class ValueHolder {
    private Object first;
    private Object second;
    private int mode;

    public ValueHolder(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
