package CylaLio;

/**
 * A connection property table: one flat String[] with 19 cells per property. The tables name their
 * accessor in four ways; each name answers through the next one, so whichever one a table
 * implements answers for all four (getConnectionProperties is the one the driver reads).
 */
interface ConnectionPropertyProvider {

    /**
     * A table must override one of the four; with none, each calls the next round the cycle until
     * the stack overflows.
     */
    default String[] getConnectionProperties() {
        return getProperties();
    }

    default String[] getProperties() {
        return getPropertyMetadata();
    }

    default String[] getPropertyMetadata() {
        return getPropertyInfo();
    }

    default String[] getPropertyInfo() {
        return getConnectionProperties();
    }
}
