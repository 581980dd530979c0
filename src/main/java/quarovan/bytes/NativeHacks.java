/*
 * Obtains the Unsafe instance once, when the class initializes, by reading its private static
 * field reflectively; any failure there becomes an initialization error for this class.
 */
package quarovan.bytes;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

public class NativeHacks {
    private static final Unsafe unsafe;

    static {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            unsafe = (Unsafe) field.get(null);
        } catch (Exception exc) {
            throw new IllegalStateException(exc);
        }
    }

    public static Unsafe instance() {
        return unsafe;
    }
}
