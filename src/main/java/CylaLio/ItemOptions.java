package CylaLio;

/** Options of a record or item added to a RequestContext. */
public interface ItemOptions {
}
