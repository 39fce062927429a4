package CylaLio;

/** Counts the rows a command wrote. */
public class ResultCollector {
    private int count;

    public void add(int rows) {
        // The count only grows and starts at 0, so each command needs its own collector.
        count += rows;
    }

    public int getCount() {
        return count;
    }
}
