package CylaLio;

/** A statement node that SqlRenderer writes as SQL text. */
public interface SqlNode {
    /**
     * The node's SQL text, which SqlRenderer appends as it is.
     */
    String toSql();
}
