package CylaLio;

import java.util.ArrayList;

/** A list of tree nodes (select columns, tables, expressions, arguments, ...). */
public class NodeList<T> extends ArrayList<T> implements ItemList<T> {

    public NodeList() {
        super();
    }

    /** A copy whose expression and query elements are cloned too. */
    @SuppressWarnings("unchecked")
    public NodeList<T> deepCopy() {
        // Expressions are cloned and NodeCopy items copied. Other items, such as strings, are
        // shared with the original.
        NodeList<T> copy = new NodeList<T>();
        for (T item : this) {
            if (item instanceof Expression) {
                copy.add((T) ((Expression) item).clone());
            } else if (item instanceof NodeCopy) {
                copy.add((T) ((NodeCopy) item).copyNode());
            } else {
                copy.add(item);
            }
        }
        return copy;
    }

    @Override
    public NodeList<T> clone() {
        // Shallow: a new list holding the same element objects.
        NodeList<T> copy = new NodeList<T>();
        copy.addAll(this);
        return copy;
    }

    /** Tree nodes that are not expressions but are copied with their tree. */
    interface NodeCopy {
        Object copyNode();
    }
}
