package CylaLio;

/** A ResponseParser as the paging handler returns it. */
public interface ResultHandler {
}
