/*
 * Round-trips repetitive text through the lzma.sdk encoder and LzmaDecoder, once passing the
 * uncompressed size to the decoder and once relying on the encoder's end marker. The encoded
 * stream starts with the five property bytes from writeCoderProperties; they go to
 * setDecoderProperties and the rest goes to decode.
 */
package CylaLio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class LibLzmaDecoderTest {

    /** Encodes with lzma-java and decodes with LzmaDecoder, with the size known and with the end marker. */
    @Test
    void decodesWhatLzmaJavaEncodes() throws Exception {
        StringBuilder text = new StringBuilder();
        // 2000 rows built from only 37 row numbers and at most 1000 amounts repeat enough to
        // shrink below a quarter of the input, which the length check requires.
        for (int i = 0; i < 2000; i++) {
            text.append("row ").append(i % 37).append(" of the report, amount ").append(i * 7 % 1000).append('\n');
        }
        byte[] data = text.toString().getBytes(StandardCharsets.UTF_8);
        for (boolean endMarker : new boolean[] {false, true}) {
            lzma.sdk.lzma.Encoder encoder = new lzma.sdk.lzma.Encoder();
            encoder.setDictionarySize(1 << 16);
            encoder.setEndMarkerMode(endMarker);
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            encoder.writeCoderProperties(packed);
            // The -1 sizes tell the encoder that the input and output sizes are not known in
            // advance.
            encoder.code(new ByteArrayInputStream(data), packed, -1, -1, null);
            byte[] stream = packed.toByteArray();
            assertTrue(stream.length < data.length / 4);

            LzmaDecoder decoder = new LzmaDecoder();
            assertTrue(decoder.setDecoderProperties(Arrays.copyOf(stream, 5)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(stream, 5, stream.length - 5);
            // With the end marker the decoder gets -1 and must stop at the marker; without it, the
            // exact byte count tells it where to stop.
            assertTrue(decoder.decode(in, out, endMarker ? -1 : data.length));
            assertArrayEquals(data, out.toByteArray(), "end marker " + endMarker);
        }
    }
}
