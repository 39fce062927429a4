/*
 * Holder with final fields for a name, a value and a list of strings, used as a ColumnDefinition
 * whose lookup and toArray delegate to StringLists over that list. withNameValue, copy and clone
 * all build new instances that share the same list object. A change made to the list through one
 * instance is therefore seen by all of them.
 */
package CylaLio;

import java.util.List;

public final class ResolvedValueSet implements ColumnDefinition {
    public final String name;
    public final String value;
    public final List<String> values;

    public ResolvedValueSet(String name, String value, List<String> values) {
        this.name = name;
        this.value = value;
        this.values = values;
    }

    public static ResolvedValueSet withNameValue(ResolvedValueSet source, String newName, String newValue) {
        return new ResolvedValueSet(newName, newValue, source.values);
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String lookup(String key) {
        return StringLists.lookup(this.values, key);
    }

    @Override
    public String[] toArray() {
        return StringLists.toArray(this.values);
    }

    public ResolvedValueSet copy() {
        return new ResolvedValueSet(this.name, this.value, this.values);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
