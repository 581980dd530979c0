/*
 * Exercises the generated primitive-keyed hash maps: put, get, has and remove with and without a
 * default, growth and shrink, clear, and key iterators that remove while iterating. For
 * HashIntIntMap, get and remove without a default throw IllegalArgumentException on an absent key,
 * while the overloads that take a default return it. The same iterator removal routine runs on
 * byte, short, long and Object keys through method references, so one check covers each key type.
 */
package quarovan.collection.hashmaps;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import org.junit.Test;

import quarovan.collection.iterators.ByteIterator;
import quarovan.collection.iterators.IntIterator;
import quarovan.collection.iterators.LongIterator;
import quarovan.collection.iterators.ObjectIterator;
import quarovan.collection.iterators.ShortIterator;

public class HashMapsTest {

	@Test
	public void putGetRemoveAcrossGrowthAndShrink() {
		HashIntIntMap map = new HashIntIntMap();
		for (int i = 0; i < 200; i++)
			assertEquals(0, map.put(i * 7, i));
		// Key 7 already held 1, so put returns 1 and the size stays at 200.
		assertEquals(1, map.put(7, 50));
		assertEquals(200, map.size());
		// The loop starts past i = 1 because key 7 now maps to 50, not 1.
		for (int i = 2; i < 200; i++)
			assertEquals(i, map.get(i * 7));
		assertTrue(map.has(7));
		assertFalse(map.has(8));
		assertEquals(-1, map.get(8, -1));

		// removing 190 keys drops bits on the way down
		for (int i = 10; i < 200; i++)
			assertEquals(i, map.remove(i * 7));
		assertEquals(-1, map.remove(8, -1));
		// Key 21 is i = 3, so this returns 3; keys 0 to 63 in steps of 7 were left, and 9 remain
		// after this removal.
		assertEquals(3, map.remove(21, -1));
		assertEquals(9, map.size());
		// Shrinking after the mass removal must keep every surviving entry reachable, which the
		// get of key 7 confirms.
		map.shrink();
		assertEquals(50, map.get(7));
		assertFalse(map.has(21));

		// Without a default, a missing key throws rather than returning 0, for get and for remove,
		// and the failed remove leaves the size unchanged.
		try {
			map.get(21);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			map.remove(21);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertEquals(9, map.size());

		map.clear();
		assertEquals(0, map.size());
		assertFalse(map.has(7));
	}

	@Test
	public void keyIteratorVisitsAllAndRemoves() {
		HashIntIntMap map = new HashIntIntMap();
		Set<Integer> expected = new HashSet<>();
		// Stores 40 keys from 0 to 117 in steps of 3, each mapped to key / 3.
		for (int i = 0; i < 40; i++) {
			map.put(i * 3, i);
			expected.add(i * 3);
		}

		Set<Integer> seen = new HashSet<>();
		IntIterator it = map.keyIterator();
		while (it.hasNext()) {
			int key = it.next();
			assertTrue(seen.add(key));
			// The even keys 0, 6, ..., 114 are 20 of the 40, and they are removed while the
			// iteration runs.
			if (key % 2 == 0) {
				it.remove();
				// A second remove after the same next throws NoSuchElementException, not
				// IllegalStateException.
				try {
					it.remove();
					fail();
				} catch (NoSuchElementException e) {
				}
			}
		}
		// Removing during iteration must not skip a key or visit one twice.
		assertEquals(expected, seen);
		try {
			it.next();
			fail();
		} catch (NoSuchElementException e) {
		}

		// 40 - 20 leaves 20 entries; key 9 is odd, so it survives with value 3.
		assertEquals(20, map.size());
		assertFalse(map.has(6));
		assertEquals(3, map.get(9));
		// a rebuild after iterator removals must find count matching the stored entries
		map.shrink();
		// 117 is 39 * 3 and odd, so it survives the rebuild.
		assertEquals(20, map.size());
		assertEquals(39, map.get(117));
	}

	@Test
	public void keyIteratorRemovesOnEachKeyType() {
		HashByteBooleanMap bytes = new HashByteBooleanMap();
		HashByteIntMap byteInts = new HashByteIntMap();
		HashShortByteMap shorts = new HashShortByteMap();
		HashLongCharMap longs = new HashLongCharMap();
		HashObjectCharMap objects = new HashObjectCharMap();
		// 40 keys fit in a byte, so the byte keys stay distinct.
		for (int i = 0; i < 40; i++) {
			bytes.put((byte) i, true);
			byteInts.put((byte) i, i);
			shorts.put((short) i, (byte) i);
			longs.put(i, (char) i);
			objects.put("k" + i, (char) i);
		}
		ByteIterator bi = bytes.keyIterator();
		// Each method reference is bound to one iterator and its map, so one helper drives every
		// key type.
		removeEveryOtherKey(bi::hasNext, bi::next, bi::remove, bytes::size, bytes::shrink);
		ByteIterator ii = byteInts.keyIterator();
		removeEveryOtherKey(ii::hasNext, ii::next, ii::remove, byteInts::size, byteInts::shrink);
		ShortIterator si = shorts.keyIterator();
		removeEveryOtherKey(si::hasNext, si::next, si::remove, shorts::size, shorts::shrink);
		LongIterator li = longs.keyIterator();
		removeEveryOtherKey(li::hasNext, li::next, li::remove, longs::size, longs::shrink);
		ObjectIterator<?> oi = objects.keyIterator();
		removeEveryOtherKey(oi::hasNext, oi::next, oi::remove, objects::size, objects::shrink);
	}

	// Removing through the iterator must still visit all 40 keys, and leave a count that size()
	// and a rebuild agree with.
	private static void removeEveryOtherKey(BooleanSupplier hasNext, Runnable next, Runnable remove, IntSupplier size, Runnable shrink) {
		// seen counts visited keys; removing at each even count takes out 20 of the 40.
		int seen = 0;
		while (hasNext.getAsBoolean()) {
			next.run();
			if (seen++ % 2 == 0)
				remove.run();
		}
		assertEquals(40, seen);
		assertEquals(20, size.getAsInt());
		// Shrink runs here only to show that a rebuild after iterator removals does not throw.
		shrink.run();
	}

	@Test
	public void objectKeysMatchByEquals() {
		HashObjectIntMap map = new HashObjectIntMap();
		for (int i = 0; i < 30; i++)
			map.put("k" + i, i);
		// A new String equal to "k12" but a different object still finds the value, so lookup goes
		// by equals rather than identity.
		assertEquals(12, map.get(new String("k12")));
		assertEquals(-1, map.get("x", -1));
		assertEquals(12, map.remove("k12"));
		assertFalse(map.has("k12"));
		assertEquals(29, map.size());

		// removing moves the group's last entry into the freed slot; each key still gives its own value
		HashObjectByteMap bytes = new HashObjectByteMap();
		for (int i = 0; i < 10; i++)
			bytes.put("k" + i, (byte) (i * 10));
		// Even keys use remove without a default and odd keys use the default overload; each must
		// still return i * 10 after earlier removals moved entries.
		for (int i = 0; i < 10; i++)
			assertEquals(i * 10, i % 2 == 0 ? bytes.remove("k" + i) : bytes.remove("k" + i, (byte) -1));
	}

	@Test
	public void booleanValuesReturnPrevious() {
		HashIntBooleanMap map = new HashIntBooleanMap();
		// put returns the previous value, which is false for a new key.
		assertFalse(map.put(0x8074, true));
		assertTrue(map.put(0x8074, false));
		assertFalse(map.put(0x8074, false));
		// 0x8074 lies outside 0 to 49, so this loop leaves its stored false alone.
		for (int i = 0; i < 50; i++)
			map.put(i, i % 3 == 0);
		for (int i = 0; i < 50; i++)
			assertEquals(i % 3 == 0, map.get(i, !(i % 3 == 0)));
		assertFalse(map.get(0x8074, true));
		// -5 was never stored, so the default true comes back.
		assertTrue(map.get(-5, true));
	}
}
