package CylaLio;

/** How a table's pages are requested (ViewDefinitionCatalog other:pagingmode). */
public enum PagingMode {
    /** NEXTPAGE: the response gives the next page's URL; its offset and limit are sent. */
    NEXT_TOKEN,
    /** NEXTLINK: the response gives the next page's URL, which is requested as it is. */
    NEXT_LINK,
    /** HYBRID_TOKEN: the response gives a cursor sent as the start of the next page. */
    HYBRID_TOKEN,
    /** CLIENT: the driver counts rows and asks for the next start. */
    CLIENT_PAGING,
    /** NONE: one request. */
    NONE;

    /** The mode of a catalog value, ignoring case; a table without one pages by NEXTPAGE. */
    public static PagingMode fromCatalog(String value) {
        // A missing value pages by NEXTPAGE. Any unknown value, even a misspelled one, falls to
        // NONE, a single request.
        if (PlatformUtil.isEmpty(value) || value.equalsIgnoreCase("NEXTPAGE")) {
            return NEXT_TOKEN;
        }
        if (value.equalsIgnoreCase("NEXTLINK")) {
            return NEXT_LINK;
        }
        if (value.equalsIgnoreCase("HYBRID_TOKEN")) {
            return HYBRID_TOKEN;
        }
        if (value.equalsIgnoreCase("CLIENT")) {
            return CLIENT_PAGING;
        }
        return NONE;
    }
}
