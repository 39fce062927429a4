/*
 * Exposes the library's bit-tree decoder in this package and makes its static reverse decode
 * callable with a local RangeDecoder.
 */
package CylaLio;

/** LZMA bit-tree decoder for LzmaDecoder, over lzma-java's BitTreeDecoder. */
public class BitTreeDecoder extends lzma.sdk.rangecoder.BitTreeDecoder
{
    public BitTreeDecoder(int numBitLevels)
    {
        super(numBitLevels);
    }
    public static int reverseDecodeFrom(short[] probs, int startIndex, RangeDecoder rangeDecoder, int numBitLevels) throws java.io.IOException
    {
        return reverseDecode(probs, startIndex, rangeDecoder, numBitLevels);
    }
}
