/*
 * Reads and writes single floats at raw native addresses through one shared Unsafe instance.
 */
package quarovan.bytes;

import sun.misc.Unsafe;

public class Native {
    private static final Unsafe unsafe = NativeHacks.instance();

    public static void fput(long pntr, float value) {
        unsafe.putFloat(pntr, value);
    }

    public static float fget(long pntr) {
        return unsafe.getFloat(pntr);
    }
}
