/*
 * Checks PrimitiveIteratorUtil.iter over int arrays and IntBuffers, both whole and by offset and
 * length, along with the errors for reading past the end and for remove.
 */
package quarovan.collection.iterators;

import static org.junit.Assert.*;

import java.nio.IntBuffer;

import org.junit.Test;

public class PrimitiveIteratorUtilTest {

	/**
	 * Each value is followed by a space, which is why the expected strings end in one.
	 */
	private static String drain(IntIterator it) {
		StringBuilder sb = new StringBuilder();
		while (it.hasNext())
			sb.append(it.next()).append(' ');
		return sb.toString();
	}

	@Test
	public void arraysAndBuffersWithOffsets() {
		int[] arr = { 10, 11, 12, 13, 14, 15 };
		assertEquals("10 11 12 13 14 15 ", drain(PrimitiveIteratorUtil.iter(arr)));
		// Offset 2 with length 3 yields indices 2 to 4.
		assertEquals("12 13 14 ", drain(PrimitiveIteratorUtil.iter(arr, 2, 3)));
		assertFalse(PrimitiveIteratorUtil.iter(arr, 4, 0).hasNext());

		// offsets count from index 0 and the position is left alone
		IntBuffer buf = IntBuffer.wrap(arr);
		buf.position(3);
		assertEquals("11 12 ", drain(PrimitiveIteratorUtil.iter(buf, 1, 2)));
		assertEquals(3, buf.position());

		// Offset 5 with length 1 yields only 15; the next call past the end throws
		// IllegalStateException, and remove is unsupported.
		IntIterator it = PrimitiveIteratorUtil.iter(arr, 5, 1);
		assertEquals(15, it.next());
		try {
			it.next();
			fail();
		} catch (IllegalStateException expected) {
		}
		try {
			it.remove();
			fail();
		} catch (UnsupportedOperationException expected) {
		}
	}
}
