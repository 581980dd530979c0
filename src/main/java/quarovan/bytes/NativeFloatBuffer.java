/*
 * Wraps a native address holding a fixed count of 4-byte floats and reads and writes them by
 * index, checking each byte offset against the stored byte length before calling Native.fget or
 * Native.fput.
 */
package quarovan.bytes;

import java.nio.BufferOverflowException;

public class NativeFloatBuffer {
    public long pntr;
    public int len;

    public NativeFloatBuffer(long pntr, int elements) {
        if ((pntr & 0x3) != 0) throw new IllegalStateException("pointer must be 4 byte aligned");

        this.pntr = pntr;
        this.len = elements << 2;
    }

    public int capacity() {
        return len >> 2;
    }

    public void put(int index, float value) {
        int off = index << 2;
        checkIndex4(off);

        Native.fput(pntr + off, value);
    }

    public float get(int index) {
        int off = index << 2;
        checkIndex4(off);

        return Native.fget(pntr + off);
    }

    private final void checkIndex4(int off) {
        // With 1024 elements len is 4096, so index 1023 (offset 4092) passes, while index 1024 or
        // any negative index throws.
        if (off < 0 || off + 4 > len) throw new BufferOverflowException();
    }
}
