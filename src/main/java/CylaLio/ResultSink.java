/*
 * Receiver for query output: leveled header messages, rows of four strings or of three strings
 * plus bytes, and meta rows with a kind and category.
 */
package CylaLio;

public  abstract interface ResultSink
{
  public abstract void writeHeader(int level, String message);
  public abstract void writeTextRow(String paramString1, String paramString2, String paramString3, String paramString4);
  public abstract void writeBinaryRow(String paramString1, String paramString2, String paramString3, byte[] paramArrayOfByte);
  public abstract void writeMetaRow(int kind, String message, String category);
}
