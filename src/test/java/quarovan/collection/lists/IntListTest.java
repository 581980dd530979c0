/*
 * Tests IntList, a growable int list: inserting at the front, middle and end, removing by value
 * and by index, bounds checks, copying out to arrays, shuffling, and shrinking to empty and
 * growing again.
 */
package quarovan.collection.lists;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class IntListTest {

	@Test
	public void insertRemoveAndGrowth() {
		IntList list = new IntList();
		for (int i = 0; i < 20; i++)
			list.add(i);
		// Inserting at index size() appends, so 20 adds plus three inserts gives 23.
		list.insert(0, -1);
		list.insert(10, 100);
		list.insert(list.size(), 200);
		assertEquals(23, list.size());
		assertEquals(-1, list.get(0));
		assertEquals(100, list.get(10));
		// Once -1 went in front, value 9 sat at index 10, and inserting 100 there pushes it to 11.
		assertEquals(9, list.get(11));
		assertEquals(200, list.get(22));

		list.add(5);
		// remove(5) deletes only the first 5, found at index 6, so the appended 5 stays and ends
		// at index 22.
		assertTrue(list.remove(5));
		assertEquals(6, list.get(6));
		assertEquals(5, list.get(22));
		assertFalse(list.remove(77));
		// removeAt returns the value it removed.
		assertEquals(100, list.removeAt(9));
		assertEquals(9, list.get(9));
		assertEquals(22, list.size());
		try {
			list.get(22);
			fail();
		} catch (IndexOutOfBoundsException expected) {
		}

		int[] dst = new int[30];
		// toArray(dst) fills and returns the given array when it is large enough; otherwise it
		// returns a new array of exactly size() elements.
		assertSame(dst, list.toArray(dst));
		assertEquals(22, list.toArray(new int[1]).length);

		int[] before = list.toArray();
		// shuffle only reorders, so sorted copies taken before and after are equal.
		list.shuffle(new Random(1));
		int[] after = list.toArray();
		Arrays.sort(before);
		Arrays.sort(after);
		assertArrayEquals(before, after);
	}

	@Test
	public void shrinkToEmptyThenGrow() {
		IntList list = new IntList();
		list.add(1);
		list.clear();
		// Shrinking an empty list must still leave room to add and insert afterwards.
		list.shrink();
		for (int i = 0; i < 3; i++)
			list.add(i);
		assertArrayEquals(new int[] { 0, 1, 2 }, list.toArray());
		list.shrink();
		list.insert(1, 9);
		assertArrayEquals(new int[] { 0, 9, 1, 2 }, list.toArray());
	}
}
