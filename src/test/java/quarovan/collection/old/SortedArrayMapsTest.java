/*
 * Tests the sorted-array maps in the old package. IntIntMap must keep its keys sorted for binary
 * search through puts and removes, and ObjectObjectMap must tell apart keys that share a hash
 * code.
 */
package quarovan.collection.old;

import static org.junit.Assert.*;

import org.junit.Test;

public class SortedArrayMapsTest {

	@Test
	public void keysStaySortedThroughPutAndRemove() {
		IntIntMap map = new IntIntMap();
		// The keys arrive unsorted and 7 appears twice, so the repeat must replace the entry
		// rather than add one.
		int[] keys = { 50, -3, 7, 1000, 0, 7, 12, -90, 33 };
		for (int key : keys)
			map.put(key, key * 2);
		map.put(7, 1);

		// lookups are binary searches, so every key is found only while the keys stay sorted
		for (int key : keys)
			assertEquals(key == 7 ? 1 : key * 2, map.get(key));
		// An absent key returns the default when one is given and throws IllegalArgumentException
		// when it is not.
		assertEquals(-1, map.get(8, -1));
		try {
			map.get(8);
			fail();
		} catch (IllegalArgumentException expected) {
		}

		// first, middle and last slots
		assertTrue(map.remove(-90));
		assertTrue(map.remove(12));
		assertTrue(map.remove(1000));
		// 12 was already removed, so the second remove returns false.
		assertFalse(map.remove(12));
		for (int key : new int[] { -90, 12, 1000 })
			assertEquals(-1, map.get(key, -1));
		for (int key : new int[] { -3, 0, 7, 33, 50 })
			assertEquals(key == 7 ? 1 : key * 2, map.get(key));
	}

	@Test
	public void objectKeysWithEqualHashCodes() {
		ObjectObjectMap<String, String> map = new ObjectObjectMap<>();
		// "Aa" and "BB" share a hashCode
		map.put("Aa", "1");
		map.put("x", "2");
		map.put("BB", "3");
		// A different String equal to "Aa" replaces "1" rather than adding a second entry.
		map.put(new String("Aa"), "4");

		assertEquals("2", map.get("x"));
		assertEquals("4", map.get("Aa"));
		assertEquals("3", map.get("BB"));
		// "Ab" is absent, so the default comes back.
		assertEquals("d", map.get("Ab", "d"));

		assertTrue(map.remove("Aa"));
		assertEquals("d", map.get("Aa", "d"));
		// Removing "Aa" must leave "BB" in place even though the two share a hash code.
		assertEquals("3", map.get("BB"));

		map.clear();
		assertEquals("d", map.get("x", "d"));
		assertEquals("d", map.get("BB", "d"));
		// The map still accepts puts after clear.
		map.put("y", "5");
		assertEquals("5", map.get("y"));
	}
}
