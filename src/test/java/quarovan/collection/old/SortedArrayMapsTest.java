package quarovan.collection.old;

import static org.junit.Assert.*;

import org.junit.Test;

public class SortedArrayMapsTest {

	@Test
	public void keysStaySortedThroughPutAndRemove() {
		IntIntMap map = new IntIntMap();
		int[] keys = { 50, -3, 7, 1000, 0, 7, 12, -90, 33 };
		for (int key : keys)
			map.put(key, key * 2);
		map.put(7, 1);

		assertEquals(8, map.count);
		for (int i = 1; i < map.count; i++)
			assertTrue(map.keys[i - 1] < map.keys[i]);
		assertEquals(1, map.get(7));
		assertEquals(-180, map.get(-90));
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
		assertFalse(map.remove(12));
		assertEquals(5, map.count);
		assertEquals(-1, map.get(12, -1));
		assertEquals(66, map.get(33));
		assertEquals(-6, map.get(-3));
	}

	@Test
	public void objectKeysWithEqualHashCodes() {
		ObjectObjectMap<String, String> map = new ObjectObjectMap<>();
		// "Aa" and "BB" share a hashCode
		map.put("Aa", "1");
		map.put("x", "2");
		map.put("BB", "3");
		map.put(new String("Aa"), "4");

		assertEquals(3, map.count);
		assertEquals("4", map.get("Aa"));
		assertEquals("3", map.get("BB"));
		assertEquals("d", map.get("Ab", "d"));

		assertTrue(map.remove("Aa"));
		assertEquals("d", map.get("Aa", "d"));
		assertEquals("3", map.get("BB"));

		map.clear();
		assertEquals(0, map.count);
		assertNull(map.keys[0]);
		assertEquals("d", map.get("x", "d"));
		map.put("y", "5");
		assertEquals("5", map.get("y"));
	}
}
