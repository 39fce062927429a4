package CylaLio;

/** Marks a WHERE comparison the service applies. */
public class FilterScore {
    public enum Level {
        /**
         * This is the only level, so every applied comparison gets it.
         */
        Ultimate
    }

    /** Nothing reads the level or weight: the score only marks the comparison. */
    public FilterScore(Level level, int weight) {
    }
}
