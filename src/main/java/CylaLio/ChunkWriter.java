/*
 * Declares a sink for named entries and numbered byte chunks plus finish; all but getBuffer may
 * throw ChunkWriterException.
 */
package CylaLio;

/**
 * Writes data in chunks.
 */
public interface ChunkWriter
{
   public void writeEntry( String name, byte [] zipBuffer ) throws ChunkWriterException;
   public void writeBytes( byte [] data, int bytesRead, int chunkId, boolean isMore ) throws ChunkWriterException;

   public void finish() throws ChunkWriterException;

   public byte [] getBuffer();
}
