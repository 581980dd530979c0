/*
 * Checks the native float helpers. A buffer and a pointer over one malloc_float block see each
 * other's writes, and each of flipNative's three forms reverses the elements. The buffer refuses
 * out-of-range indices and unaligned addresses, and NativeFloatStruct moves its one pointer by
 * whole records within bounds.
 */
package quarovan.bytes;

import static org.junit.Assert.*;

import java.nio.BufferOverflowException;

import org.junit.Test;

public class NativeFloatTest {

    @Test
    public void bufferAndPointerShareMemoryAndFlip() {
        // Odd and even counts test the reversal with and without a middle element.
        for (int elems : new int[] { 7, 8 }) {
            long pntr = NativeAllocator.malloc_float(elems);
            NativeFloatBuffer nbuff = new NativeFloatBuffer(pntr, elems);
            NativeFloatPointer nptr = new NativeFloatPointer(pntr);
            assertEquals(elems, nbuff.capacity());

            for (int i = 0; i < elems; i++)
                nptr.put(i, i);
            nbuff.put(0, -1f);
            // A write through the buffer shows through the pointer.
            assertEquals(-1f, nptr.get(0), 0f);
            assertEquals(elems - 1, nbuff.get(elems - 1), 0f);
            // Puts element 0 back so the block holds 0 to elems - 1 before flipping.
            nptr.put(0, 0f);

            NativePerformance.flipNative(nbuff);
            // For 7 elements, 0..6 becomes 6..0.
            for (int i = 0; i < elems; i++)
                assertEquals(elems - 1 - i, nptr.get(i), 0f);

            NativePerformance.flipNative(pntr, elems);
            // The second flip restores the order.
            for (int i = 0; i < elems; i++)
                assertEquals(i, nbuff.get(i), 0f);

            NativePerformance.flipNative(nptr, elems);
            for (int i = 0; i < elems; i++)
                assertEquals(elems - 1 - i, nbuff.get(i), 0f);
        }
    }

    @Test
    public void bufferRefusesOutOfBoundsAndUnaligned() {
        long pntr = NativeAllocator.malloc_float(4);
        // malloc_float returns a 4-byte-aligned address.
        assertEquals(0, pntr & 3);
        NativeFloatBuffer nbuff = new NativeFloatBuffer(pntr, 4);
        for (int index : new int[] { -1, 4 }) {
            try {
                nbuff.get(index);
                fail();
            } catch (BufferOverflowException expected) {
            }
            try {
                nbuff.put(index, 1f);
                fail();
            } catch (BufferOverflowException expected) {
            }
        }
        try {
            // pntr + 2 is not a multiple of 4, so the buffer is refused.
            new NativeFloatBuffer(pntr + 2, 2);
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void structCursor() {
        // 12-byte records (3 floats) and 3 records: set(2) moves 24 bytes, and record 2 is the
        // last.
        NativeFloatStruct s = new NativeFloatStruct(12, 3);
        NativeFloatPointer p = s.pointer();
        assertEquals(s.base, p.pntr);

        s.set(2);
        assertEquals(s.base + 24, p.pntr);
        s.dec();
        assertEquals(s.base + 12, p.pntr);
        s.inc();
        // A move past record 2 is refused and leaves the pointer where it was.
        assertRefused(s, +1);
        assertEquals(s.base + 24, p.pntr);

        s.move(-2);
        assertEquals(s.base, p.pntr);
        assertRefused(s, -1);
        assertEquals(s.base, p.pntr);
        // The struct moves the same pointer object and does not make a new one.
        assertSame(p, s.pointer());

        p.put(1, 5f);
        s.inc();
        p.put(0, 6f);
        s.dec();
        assertEquals(5f, p.get(1), 0f);
        // Record 1's float 0 lies 12 bytes on, where record 0 sees float 3.
        assertEquals(6f, p.get(3), 0f);
    }

    private static void assertRefused(NativeFloatStruct s, int delta) {
        try {
            s.move(delta);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
