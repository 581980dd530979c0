package quarovan.bytes;

public class LengthCodec {

    /**
     * Caller must pass at least four bytes. Writes big-endian with the size class in the top two
     * bits, and returns the number of bytes written (1 to 4).
     */
    public static final int encodeLength(int len, byte[] max4) {
        // Rejects -1 and anything above 30 bits: the first byte keeps only six value bits, plus at
        // most three full bytes.
        if (len == -1 || len >= (1 << 30)) throw new IllegalStateException();

        // 00xxxxxx: 6bit uint:    p1 len>>0 & 0x3F
        // 01xxxxxx: 14bit uint:   p2 len>>8 & 0x3F; p1 len>>0 & 0xFF
        // 10xxxxxx: 22bit uint:   p3 len>>16& 0x3F; p2 len>>8 & 0xFF; p1 len>>0 & 0xFF
        // 11xxxxxx: 30bit uint:   p4 len>>24& 0x3F; p3 len>>16& 0xFF; p2 len>>8 & 0xFF; p1 len>>0 & 0xFF

        if (len < (1 << 6)) {
            max4[0] = (byte) ((len >> 0 & 0x3F) | 0x00);
            return 1;
        } else if (len < (1 << 14)) {
            max4[0] = (byte) ((len >> 8 & 0x3F) | 0x40);
            max4[1] = (byte) ((len >> 0 & 0xFF) | 0x00);
            return 2;
        } else if (len < (1 << 22)) {
            max4[0] = (byte) ((len >> 16 & 0x3F) | 0x80);
            max4[1] = (byte) ((len >> 8 & 0xFF) | 0x00);
            max4[2] = (byte) ((len >> 0 & 0xFF) | 0x00);
            return 3;
        } else {
            max4[0] = (byte) ((len >> 24 & 0x3F) | 0xC0);
            max4[1] = (byte) ((len >> 16 & 0xFF) | 0x00);
            max4[2] = (byte) ((len >> 8 & 0xFF) | 0x00);
            max4[3] = (byte) ((len >> 0 & 0xFF) | 0x00);
            return 4;
        }
    }

    public static final int decodeLength(byte[] max4) {
        // The first byte's low six bits are the most significant bits. Each following byte shifts
        // them up by eight. Example: 300 encodes as 0x41 0x2C, which decodes to (1<<8)|44 = 300.
        int len = (max4[0] & 0x3F);

        // the top two bits hold the number of bytes following the first one
        for (int p = 1, bits = decodeLengthBits(max4[0]); p <= bits; p++) {
            len = (len << 8) | (max4[p] & 0xFF);
        }

        return len;
    }

    public static final int decodeLengthBits(byte b) {
        // Returns 0 to 3, the number of bytes after the first one, not the total length.
        return (b & 0xFF) >> 6;
    }
}
