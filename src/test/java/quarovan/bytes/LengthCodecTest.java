/*
 * Checks LengthCodec's variable-length form. Each length takes 1 to 4 bytes by size, the first
 * byte tells how many extra bytes follow, and encode and decode round-trip at every size boundary.
 */
package quarovan.bytes;

import static org.junit.Assert.*;

import org.junit.Test;

public class LengthCodecTest {
    @Test
    public void sizeClassesRoundTripAtBoundaries() {
        // The limits are 63 for one byte, 2^14 - 1 for two, 2^22 - 1 for three and 2^30 - 1 for
        // four.
        int[][] cases = { { 0, 1 }, { 63, 1 }, { 64, 2 }, { (1 << 14) - 1, 2 }, { 1 << 14, 3 },
                { (1 << 22) - 1, 3 }, { 1 << 22, 4 }, { (1 << 30) - 1, 4 } };
        byte[] buf = new byte[4];
        for (int[] c : cases) {
            assertEquals(c[1], LengthCodec.encodeLength(c[0], buf));
            // The first byte alone gives the number of extra bytes.
            assertEquals(c[1] - 1, LengthCodec.decodeLengthBits(buf[0]));
            assertEquals(c[0], LengthCodec.decodeLength(buf));
        }

        assertEquals(2, LengthCodec.encodeLength(300, buf));
        // 300 is 0x12C. The first byte 0x41 is 01 000001: the top bits 01 mark one extra byte and
        // the low bits hold 0x01. The second byte holds 0x2C.
        assertEquals(0x41, buf[0]);
        assertEquals(0x2C, buf[1]);
    }

    @Test
    public void refusedLengths() {
        // Negative lengths and lengths from 2^30 up are refused with IllegalStateException.
        for (int len : new int[] { -1, 1 << 30, Integer.MAX_VALUE }) {
            try {
                LengthCodec.encodeLength(len, new byte[4]);
                fail("accepted " + len);
            } catch (IllegalStateException expected) {
            }
        }
    }
}
