package CylaLio;

/** A NodeList of column definitions (CREATE TABLE). */
public class ColumnList<T> extends NodeList<T> {

    @Override
    public ColumnList<T> clone() {
        // Holds the same elements; the elements themselves are not cloned.
        ColumnList<T> copy = new ColumnList<T>();
        copy.addAll(this);
        return copy;
    }
}
