/*
 * Holds three ValueLists, a count and a flag, which start empty, at zero and off. Only the pending
 * list's text is exposed. clone is shallow, so copies share the same lists.
 */
package CylaLio;

public class Counters implements Cloneable {
    private ValueList first;
    private ValueList second;
    private long count;
    private boolean enabled;
    private ValueList pending;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getPendingList() {
        return this.pending.getText();
    }

    public Counters() {
        this.first = new ValueList();
        this.second = new ValueList();
        this.pending = new ValueList();
        this.enabled = false;
        this.count = 0;
    }
}
