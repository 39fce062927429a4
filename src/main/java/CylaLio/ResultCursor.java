package CylaLio;

/** A ResponseParser as the write handler returns it. */
public interface ResultCursor {
}
