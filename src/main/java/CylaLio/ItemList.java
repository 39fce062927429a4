package CylaLio;

/** A NodeList as QueryAnalyzer returns it. */
public interface ItemList<T> extends Iterable<T> {
    /**
     * How many items the iterator yields.
     */
    int size();
}
