package CylaLio;

import java.util.ArrayList;
import java.util.List;

/** The parameter values of a run, in order. */
public class ParameterList {
    private final List<Object> items = new ArrayList<Object>();

    public ParameterList() {
    }

    /** The parameters of a stored procedure. */
    public ParameterList(ProcedureParameterList parameters) {
        // The procedure's parameter order is kept.
        for (int i = 0; i < parameters.getCount(); i++) {
            items.add(parameters.get(i));
        }
    }

    /** A copy of the items, so that the list may change while they are gone through. */
    public java.util.List<Object> items() {
        return new ArrayList<Object>(items);
    }

    public void remove(Object item) {
        items.remove(item);
    }

    public void add(Parameter p) {
        items.add(p);
    }

    /** Sets the value of ? number index (from 0). */
    public void set(int index, Parameter p) {
        // Pads with nulls, so setting index 3 on an empty list gives [null, null, null, p].
        while (items.size() <= index) {
            items.add(null);
        }
        items.set(index, p);
    }

    public Parameter get(int index) {
        // An index past the end gives null rather than throwing; a negative index still throws.
        return index < items.size() ? (Parameter) items.get(index) : null;
    }

    /** The value given for a named parameter (@name), ignoring case. */
    public Parameter find(String name) {
        for (Object o : items) {
            // The null padding entries and non-Parameter items are skipped.
            if (o instanceof Parameter && name.equalsIgnoreCase(((Parameter) o).getName())) {
                return (Parameter) o;
            }
        }
        return null;
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }
}
