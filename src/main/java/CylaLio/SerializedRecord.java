/*
 * Mutable record that toBytes writes as type, key length and key bytes, flags, value length and
 * value bytes, then extra length and extra bytes. A null or empty array is written as length 0
 * with no bytes, so the output cannot tell null from empty.
 */
package CylaLio;

class SerializedRecord {

    public int type = 0;
    public byte[] key;
    public int flags = 0;
    public byte[] value;
    public byte[] extra;

    public byte[] toBytes() {
        ByteWriter buffer = new ByteWriter();
        buffer.writeInt(type);

        int keyLen = key == null ? 0 : key.length;
        buffer.writeInt(keyLen);
        if (keyLen > 0) {
            buffer.writeBytes(key);
        }

        buffer.writeInt(flags);

        int valueLen = value == null ? 0 : value.length;
        buffer.writeInt(valueLen);
        if (valueLen > 0) {
            buffer.writeBytes(value);
        }

        int extraLen = extra == null ? 0 : extra.length;
        buffer.writeInt(extraLen);
        if (extraLen > 0) {
            buffer.writeBytes(extra);
        }

        return buffer.toByteArray();
    }
}
