package CylaLio;

/** Marks a WHERE comparison the service applies, with a weight; a higher weight is preferred. */
public class FilterScore {
    public enum Level {
        Ultimate
    }

    private final Level level;
    private final int weight;

    public FilterScore(Level level, int weight) {
        this.level = level;
        this.weight = weight;
    }
}
