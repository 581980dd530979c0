package quarovan.bytes;

public class NativeAllocator {
    /**
     * The memory is never freed. malloc aligns it to at least 8 bytes.
     */
    public static long malloc_float(int elements) {
        // Each float takes four bytes, so 10 elements take 40 bytes. The shift is done in long so
        // that large counts do not overflow int.
        return NativeHacks.instance().allocateMemory((long) elements << 2);
    }
}
