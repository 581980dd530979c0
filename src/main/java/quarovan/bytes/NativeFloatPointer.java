/*
 * Reads and writes floats at a base address plus index times four bytes, with no bounds check or
 * length of its own.
 */
package quarovan.bytes;

public class NativeFloatPointer {
    public long pntr;

    public NativeFloatPointer(long pntr) {
        this.pntr = pntr;
    }

    public void put(int index, float value) {
        Native.fput(pntr + (index << 2), value);
    }

    public float get(int index) {
        return Native.fget(pntr + (index << 2));
    }
}
