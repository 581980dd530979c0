/*
 * Maps short keys to char values using 1 << bits buckets, each with parallel key and value arrays
 * scanned in a loop; Hasher.hash(key, bits) gives the bucket index. The total count decides
 * resizing. Exceeding max_avg per bucket after a put, or falling under min_avg after a remove once
 * past max_avg entries, calls rebuild, which drains all entries and reinserts them with put into a
 * new bucket array. keyIterator visits the buckets in order and can delete the current key.
 */
package quarovan.collection.hashmaps;

import quarovan.collection.iterators.ShortIterator;
import quarovan.math.EasyMath;
import quarovan.util.ArrayUtil;
import quarovan.util.Hasher;

import java.util.NoSuchElementException;

public class HashShortCharMap {
	private int count;
	private int bits;
	private HashGroup[] groups;

	/**
	 * Entries live in keys[0..size) and vals[0..size) at matching indexes; later slots are stale.
	 */
	private class HashGroup {
		short[] keys = new short[2];
		char[] vals = new char[2];
		int size;

		char put(short key, char val) {
			for (int i = 0; i < size; i++) {
				if (keys[i] == key) {
					char old = vals[i];
					vals[i] = val;
					return old;
				}
			}

			// Doubles both arrays in step so a slot in one always has its partner in the other.
			if (size == keys.length) {
				keys = ArrayUtil.growBy(keys, keys.length);
				vals = ArrayUtil.growBy(vals, vals.length);
			}

			keys[size] = key;
			vals[size] = val;
			size++;
			// An insert returns char 0, as does replacing a stored 0; outer put compares sizes to
			// learn which happened.
			return 0;
		}

		char remove(short key) {
			for (int i = 0; i < size; i++) {
				if (keys[i] == key) {
					char old = vals[i];
					// The last entry fills the gap at i, which reorders the bucket.
					size--;

					keys[i] = keys[size];
					vals[i] = vals[size];
					return old;
				}
			}

			throw new IllegalArgumentException("key not found: " + key);
		}

		char remove(short key, char def) {
			for (int i = 0; i < size; i++) {
				if (keys[i] == key) {
					char old = vals[i];
					size--;

					keys[i] = keys[size];
					vals[i] = vals[size];
					return old;
				}
			}

			return def;
		}

		/**
		 * Positional removal for the iterator; off must index a live entry.
		 */
		void removeAt(int off) {
			size--;

			keys[off] = keys[size];
			vals[off] = vals[size];
		}

		char get(short key) {
			for (int i = 0; i < size; i++) {
				if (keys[i] == key) {
					return vals[i];
				}
			}

			throw new IllegalArgumentException("key not found: " + key);
		}

		char get(short key, char def) {
			for (int i = 0; i < size; i++) {
				if (keys[i] == key) {
					return vals[i];
				}
			}

			return def;
		}

		boolean has(short key) {
			for (int i = 0; i < size; i++) {
				if (keys[i] == key) {
					return true;
				}
			}

			return false;
		}

		void clear() {
			this.size = 0;
		}
	}

	private static final int min_avg = 2; // minimum average entries per group
	private static final int aim_avg = 3; // aimed average entries per group
	private static final int max_avg = 4; // maximum average entries per group

	public HashShortCharMap() {
		this(4);
	}

	public HashShortCharMap(int capacity) {
		// Starting from an empty array lets rebuild run with nothing to copy.
		this.groups = new HashGroup[0];
		this.rebuild(this.bestBits(capacity));
	}

	public char put(short key, char val) {
		HashGroup group = this.groups[Hasher.hash(key, this.bits)];

		int s0 = group.size;
		char prev = group.put(key, val);
		int s1 = group.size;

		// Only an added key grows the group, so overwrites leave count unchanged. With bits 2 the
		// 17th key exceeds 4 << 2 and rebuilds into 8 groups.
		if (s1 != s0) { // growing
			if (++this.count > (max_avg << this.bits)) {
				this.rebuild(++this.bits);
			}
		}

		return prev;
	}

	public char remove(short key) {
		HashGroup group = this.groups[Hasher.hash(key, this.bits)];

		int s0 = group.size;
		char prev = group.remove(key);
		int s1 = group.size;

		// A missing key makes group.remove throw, so here one entry is gone. With bits 3, falling
		// to 15 entries (under 16, over 4) rebuilds into 4 groups.
		if (s1 != s0) { // shrinking
			if (--this.count > max_avg && this.count < (min_avg << this.bits)) {
				this.rebuild(--this.bits);
			}
		}

		return prev;
	}

	public char remove(short key, char def) {
		HashGroup group = this.groups[Hasher.hash(key, this.bits)];

		int s0 = group.size;
		char prev = group.remove(key, def);
		int s1 = group.size;

		// A missing key returns def with size unchanged, so count and bits stay.
		if (s1 != s0) { // shrinking
			if (--this.count > max_avg && this.count < (min_avg << this.bits)) {
				this.rebuild(--this.bits);
			}
		}

		return prev;
	}

	/**
	 * Throws IllegalArgumentException via the group when the key is missing.
	 */
	public char get(short key) {
		return this.groups[Hasher.hash(key, this.bits)].get(key);
	}

	public char get(short key, char def) {
		return this.groups[Hasher.hash(key, this.bits)].get(key, def);
	}

	public boolean has(short key) {
		return this.groups[Hasher.hash(key, this.bits)].has(key);
	}

	public void clear() {
		// Resets sizes only, so the bucket array and its arrays remain allocated.
		for (int i = 0; i < this.groups.length; i++) {
			this.groups[i].clear();
		}

		this.count = 0;
	}

	public int size() {
		return this.count;
	}

	public void shrink() {
		// Recomputes bits from count the way the constructor does, possibly growing the table.
		this.rebuild(this.bestBits(this.count));
	}

	public ShortIterator keyIterator() {
		// Holds the group array current at creation; elementIndex -1 means the first next() reads
		// slot 0.
		final HashGroup[] local = this.groups;

		return new ShortIterator() {
			int groupIndex = 0;
			int elementIndex = -1;
			boolean removed = false;

			@Override
			public boolean hasNext() {
				// Copies let hasNext look ahead without moving the cursor.
				int groupIndex = this.groupIndex;
				int elementIndex = this.elementIndex + 1;

				while (elementIndex >= local[groupIndex].size) {
					if (groupIndex + 1 < local.length) {
						groupIndex++;
						elementIndex = 0;
					} else {
						return false;
					}
				}

				return true;
			}

			@Override
			public short next() {
				// Allows one remove() for the element being returned.
				this.removed = false;

				this.elementIndex++;

				while (this.elementIndex >= local[this.groupIndex].size) {
					if (this.groupIndex + 1 < local.length) {
						this.groupIndex++;
						this.elementIndex = 0;
					} else {
						throw new NoSuchElementException();
					}
				}

				return local[this.groupIndex].keys[this.elementIndex];
			}

			@Override
			public void remove() {
				if (this.removed) {
					throw new NoSuchElementException("selected item already removed");
				}

				this.removed = true;

				// count drops with no rebuild, so the buckets stay stable while iterating.
				local[this.groupIndex].removeAt(this.elementIndex);
				HashShortCharMap.this.count--;
				// The swapped-in last entry now sits in this slot, so next() revisits it.
				this.elementIndex--; // back to the element below, so the next is the updated element
			}
		};
	}

	private final int bestBits(int capacity) {
		// Sizes the table for about aim_avg entries per group, bounded by EasyMath.clamp with
		// min_avg and 16.
		return EasyMath.clamp(EasyMath.widthInBits(capacity / aim_avg), min_avg, 16);
	}

	private final void rebuild(int bits) {
		// Stored first because the puts that reinsert entries hash with this.bits.
		this.bits = bits;

		// flatten entries
		short[] keys = new short[this.count];
		char[] vals = new char[this.count];

		int p = 0;
		for (int i = 0; i < this.groups.length; i++) {
			for (int k = 0; k < this.groups[i].size; k++, p++) {
				keys[p] = this.groups[i].keys[k];
				vals[p] = this.groups[i].vals[k];
			}
		}

		// A total that differs from count means count and the bucket sizes disagree.
		if (p != keys.length || p != vals.length) throw new IllegalStateException("corrupt set");

		// recreate map
		this.count = 0;

		// count restarts at 0 since each reinserting put adds one back.
		int groupCount = 1 << bits;
		this.groups = new HashGroup[groupCount];

		for (int i = 0; i < this.groups.length; i++) {
			this.groups[i] = new HashGroup();
		}

		for (int i = 0; i < keys.length; i++) {
			this.put(keys[i], vals[i]);
		}
	}
}
