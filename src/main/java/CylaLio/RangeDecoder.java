package CylaLio;

/** LZMA range decoder for LzmaDecoder: lzma-java's decoder under the names LzmaDecoder calls. */
public class RangeDecoder extends lzma.sdk.rangecoder.Decoder
{
    public static void initProbs(short[] probs)
    {
        // Sets every probability in the array to its starting value before decoding.
        initBitModels(probs);
    }
}
