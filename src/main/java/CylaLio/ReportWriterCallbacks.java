/*
 * Extends WriterCallbacks with fourteen write methods that take only positional strings, numbers,
 * flag arrays and byte arrays. All return void and declare no checked exceptions, so an
 * implementation cannot report results or checked failures back through them. The meaning of each
 * argument is set by the callers and implementers, not by this interface.
 */
package CylaLio;

public  interface ReportWriterCallbacks extends WriterCallbacks
{
  
  /**
   * Takes three strings and an int, then two int arrays around a boolean array, then a string
   * array; only this order is fixed here.
   */
  public abstract void writeGroupedRows(String paramString1, String paramString2, String paramString3, int paramInt1, int[] paramArrayOfInt1, boolean[] paramArrayOfBoolean, int[] paramArrayOfInt2, String[] paramArrayOfString1);
  
  
  public abstract void writeWideRows(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, boolean[] paramArrayOfBoolean1, String[] paramArrayOfString1, boolean[] paramArrayOfBoolean2, int[] paramArrayOfInt, String[] paramArrayOfString2);
  
  
  public abstract void writeNamedValue(String paramString1, int paramInt, String paramString2);
  
  
  public abstract void writeFlagValues(String paramString, int paramInt, boolean[] paramArrayOfBoolean);
  
  
  public abstract void writeAltNamedValue(String paramString1, int paramInt, String paramString2);
  
  
  public abstract void writeTaggedValue(String paramString, int paramInt, String paramString2);
  
  
  public abstract void writeFullRecord(String paramString1, int paramInt1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, int paramInt2, String paramString7, long paramLong, String paramString8, boolean[] paramArrayOfBoolean);
  
  
  /**
   * Carries raw bytes between two ints, bracketed by a leading and a trailing string.
   */
  public abstract void writeBinaryRecord(String paramString1, int paramInt1, byte[] paramArrayOfByte, int paramInt2, String paramString2);
  
  
  public abstract void writeSingleText(String paramString);
  
  
  public abstract void writeListRecord(String paramString1, int paramInt, String[] paramArrayOfString, String paramString2, String paramString3, String paramString4, String paramString5);
  
  
  /**
   * The only method besides writeFullRecord that takes a long, followed by a byte array as its
   * last argument.
   */
  public abstract void writeBlobRecord(String paramString1, int paramInt, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, long paramLong, byte[] paramArrayOfByte);
  
  
  public abstract void writeCountedValue(String paramString1, String paramString2, int paramInt);
  
  
  public abstract void writeComplexRecord(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, int paramInt1, String paramString7, String[] paramArrayOfString, String paramString8, int paramInt2);
  
  
  public abstract void writeQuadRecord(String paramString1, int paramInt, String paramString2, String paramString3);
}
