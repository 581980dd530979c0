/*
 * Walks a cursor over elems fixed-size records in native memory, either at a given address or in a
 * block it allocates itself. It keeps one NativeFloatPointer and moves that pointer's address in
 * place, so a pointer taken from pointer() follows each set, move, inc and dec.
 */
package quarovan.bytes;

public class NativeFloatStruct {

    public final int sizeof;
    public final int elems;

    public final long base;
    private final NativeFloatPointer pntr;

    public NativeFloatStruct(long pntr, int sizeof, int elems) {
        if (sizeof <= 0) throw new IllegalArgumentException();
        if (elems <= 0) throw new IllegalArgumentException();

        this.sizeof = sizeof;
        this.elems = elems;

        this.base = pntr;
        this.pntr = new NativeFloatPointer(base);

        set(0);
    }

    public NativeFloatStruct(int sizeof, int elems) {
        if (sizeof <= 0) throw new IllegalArgumentException();
        if (elems <= 0) throw new IllegalArgumentException();

        this.sizeof = sizeof;
        this.elems = elems;

        this.base = NativeAllocator.malloc_float(sizeof * elems);
        this.pntr = new NativeFloatPointer(base);

        set(0);
    }

    public void set(int index) {
        if (index < 0 || index >= elems) throw new IllegalArgumentException();

        this.pntr.pntr = base + sizeof * index;
    }

    /**
     * Recovers the current index by dividing the pointer's offset from base by sizeof: with sizeof
     * 16 and the pointer at base+48 the index is 3, and move(+1) lands on 4. Stepping outside
     * 0..elems-1 throws from set and leaves the pointer where it was.
     */
    public void move(int delta) {
        long offset = pntr.pntr - base;
        int index = (int) (offset / sizeof);
        set(index + delta);
    }

    public void inc() {
        move(+1);
    }

    public void dec() {
        move(-1);
    }

    public NativeFloatPointer pointer() {
        return pntr;
    }
}
