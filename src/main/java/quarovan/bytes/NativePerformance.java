/*
 * Benchmarks an in-place reversal of 1024 floats in native memory. It first estimates the cost of
 * a System.nanoTime call, then runs twelve rounds of 32 timed reversals through the Unsafe-based
 * flipNative, subtracts that cost from each timing and prints each round's median. The other flip
 * methods do the same reversal over a Java array, a direct FloatBuffer, a bounds-checked
 * NativeFloatBuffer and an unchecked NativeFloatPointer.
 */
package quarovan.bytes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

import sun.misc.Unsafe;

public class NativePerformance {

    public static void main(String[] args) {
        long nanoSelfTime = Long.MAX_VALUE;
        for (int i = 0; i < 1024; i++) {
            // Negating first minus second gives the time between two back-to-back calls; the
            // minimum over 1024 tries is kept as the overhead.
            long currSelfTime = -(System.nanoTime() - System.nanoTime());
            if (currSelfTime < nanoSelfTime)
                nanoSelfTime = currSelfTime;
        }
        System.out.println("nanoSelfTime=" + nanoSelfTime);

        int elems = 1024;

        float[] fs = new float[elems];

        ByteBuffer nativeBytes = ByteBuffer.allocateDirect(elems * 4).order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = nativeBytes.asFloatBuffer();

        long pntr = NativeAllocator.malloc_float(elems);
        NativeFloatPointer nptr = new NativeFloatPointer(pntr);
        NativeFloatBuffer nbuff = new NativeFloatBuffer(pntr, elems);

        for (int test = 0, tests = 12; test < tests; test++) {
            int runs = 32;
            long[] took = new long[runs];

            for (int run = 0; run < runs; run++) {
                long t0 = System.nanoTime();
                flipNative(pntr, elems);
                long t1 = System.nanoTime();

                took[run] = (t1 - t0) - nanoSelfTime;
            }

            // Sorting the 32 timings puts the median at index 16.
            Arrays.sort(took);
            float median = took[took.length / 2];

            System.out.println("took: " + median + "ns (median)");
        }
    }

    /**
     * Swaps each element i below half the length with element cap-1-i. For length 5 that swaps 0
     * with 4 and 1 with 3 and leaves 2 in place; lengths 0 and 1 change nothing.
     */
    public static void flipArray(float[] data) {
        int cap = data.length;

        int cap1 = cap - 1;
        int cap2 = cap / 2;
        for (int i = 0; i < cap2; i++) {
            float a = data[i];
            data[i] = data[cap1 - i];
            data[cap1 - i] = a;
        }
    }

    public static void flipDirect(FloatBuffer data) {
        int cap = data.capacity();

        int cap1 = cap - 1;
        int cap2 = cap / 2;
        for (int i = 0; i < cap2; i++) {
            float a = data.get(i);
            data.put(i, data.get(cap1 - i));
            data.put(cap1 - i, a);
        }
    }

    public static void flipNative(NativeFloatBuffer data) {
        int cap = data.capacity();

        int cap1 = cap - 1;
        int cap2 = cap / 2;
        for (int i = 0; i < cap2; i++) {
            float a = data.get(i);
            data.put(i, data.get(cap1 - i));
            data.put(cap1 - i, a);
        }
    }

    public static void flipNative(NativeFloatPointer data, int elems) {
        int cap = elems;

        int cap1 = cap - 1;
        int cap2 = cap / 2;
        for (int i = 0; i < cap2; i++) {
            float a = data.get(i);
            data.put(i, data.get(cap1 - i));
            data.put(cap1 - i, a);
        }
    }

    private static final Unsafe unsafe = NativeHacks.instance();

    public static void flipNative(long pntr, int elems) {
        int cap = elems;

        int cap1 = cap - 1;
        int cap2 = cap / 2;
        for (int i = 0; i < cap2; i++) {

            // The index is shifted in int before it is added to the address, so each element sits
            // four bytes past the previous one.
            long i04 = pntr + (i << 2);
            long ii4 = pntr + ((cap1 - i) << 2);

            float a = unsafe.getFloat(i04);
            unsafe.putFloat(i04, unsafe.getFloat(ii4));
            unsafe.putFloat(ii4, a);
        }
    }
}
