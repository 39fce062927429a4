package CylaLio;

/** The attributes of a DataItem as the paging handler reads and writes them. */
public interface ParamSet {
    /**
     * Names are those of the DataItem's attributes.
     */
    String get(String name);

    void put(String name, String value);
}
