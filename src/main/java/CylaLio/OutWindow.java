package CylaLio;

/** LZMA output window for LzmaDecoder: lzma-java's OutWindow. */
public class OutWindow extends lzma.sdk.lz.OutWindow
{
}
