package CylaLio;

import java.io.ByteArrayOutputStream;

/** Byte buffer that also writes ints, big-endian (writeBytes and toByteArray are the stream's). */
public class ByteWriter extends ByteArrayOutputStream {

    public void writeInt(int value) {
        // write keeps the low eight bits, so 0x01020304 goes out as 01 02 03 04.
        write(value >>> 24);
        write(value >>> 16);
        write(value >>> 8);
        write(value);
    }
}
