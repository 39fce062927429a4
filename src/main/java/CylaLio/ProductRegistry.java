package CylaLio;

/**
 * The products whose property tables the driver knows. Index 0 is the driver's own product "jdbc";
 * further entries would be URL aliases ("alias:jdbc:sapconcur:..."). Names are lowercase.
 */
public class ProductRegistry {

    /**
     * Aliases and tables pair up by index. An alias added here needs a table at the same index, or
     * find fails when it reaches it.
     */
    public static String[] aliases = { "jdbc" };

    private static final ConnectionPropertyProvider[] tables = { ConnectionPropertyMetadata.INSTANCE };

    /** A fresh cursor over the product's table, or null for an unknown product. */
    public static PropertyDefinitions find(String product) {
        for (int i = 0; i < aliases.length; i++) {
            // The product name matches in any case.
            if (aliases[i].equalsIgnoreCase(product)) {
                // Each call builds a new PropertyDefinitions, so callers never share a cursor
                // position.
                return new PropertyDefinitions(tables[i].getConnectionProperties());
            }
        }
        return null;
    }
}
