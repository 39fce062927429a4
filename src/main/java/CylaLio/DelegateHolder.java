package CylaLio;

/** A node that may stand for another one. */
public interface DelegateHolder {
    /**
     * False for a node that stands only for itself.
     */
    boolean hasDelegate();
}
