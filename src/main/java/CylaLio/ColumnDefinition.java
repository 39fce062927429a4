package CylaLio;

/** Named text values ("name=value" entries) read by name. */
public interface ColumnDefinition {
    String lookup(String name);

    /**
     * All entries as an array; lookup reads one of them by name.
     */
    String[] toArray();
}
