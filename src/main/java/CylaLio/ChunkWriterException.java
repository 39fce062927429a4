package CylaLio;

/** Failure of a ChunkWriter. */
public class ChunkWriterException extends Exception {
}
