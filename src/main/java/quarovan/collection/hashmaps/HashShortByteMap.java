/*
 * Maps short keys to byte values through 1 << bits buckets of parallel key and value arrays; each
 * bucket is scanned linearly, and Hasher.hash(key, bits) selects it. A running count drives
 * resizing. A put that pushes the average above max_avg, or a remove that drops it below min_avg
 * on larger maps, triggers rebuild, which copies every entry out and reinserts it via put into new
 * buckets. keyIterator visits buckets in index order and supports in-place deletion.
 */
package quarovan.collection.hashmaps;

import quarovan.collection.iterators.ShortIterator;
import quarovan.math.EasyMath;
import quarovan.util.ArrayUtil;
import quarovan.util.Hasher;

import java.util.NoSuchElementException;

public class HashShortByteMap {
	private int count;
	private int bits;
	private HashGroup[] groups;

	/**
	 * keys[i] and vals[i] form one entry for i below size; entries past size are leftovers and
	 * never read.
	 */
	private class HashGroup {
		short[] keys = new short[2];
		byte[] vals = new byte[2];
		int size;

		byte put(short key, byte val) {
			for (int i = 0; i < size; i++) {
				if (keys[i] == key) {
					byte old = vals[i];
					vals[i] = val;
					return old;
				}
			}

			// Grows both arrays by their own length at once so they remain parallel.
			if (size == keys.length) {
				keys = ArrayUtil.growBy(keys, keys.length);
				vals = ArrayUtil.growBy(vals, vals.length);
			}

			keys[size] = key;
			vals[size] = val;
			size++;
			// A fresh key yields 0, the same result as replacing a stored 0; the caller detects
			// insertion by the size change instead.
			return 0;
		}

		byte remove(short key) {
			for (int i = 0; i < size; i++) {
				if (keys[i] == key) {
					byte old = vals[i];
					// Fills slot i with the last entry, so bucket order is not preserved.
					size--;

					keys[i] = keys[size];
					vals[i] = vals[size];
					return old;
				}
			}

			throw new IllegalArgumentException("key not found: " + key);
		}

		byte remove(short key, byte def) {
			for (int i = 0; i < size; i++) {
				if (keys[i] == key) {
					byte old = vals[i];
					size--;

					keys[i] = keys[size];
					vals[i] = vals[size];
					return old;
				}
			}

			return def;
		}

		/**
		 * The iterator's removal by position, with no key search; off must be below size.
		 */
		void removeAt(int off) {
			size--;

			keys[off] = keys[size];
			vals[off] = vals[size];
		}

		byte get(short key) {
			for (int i = 0; i < size; i++) {
				if (keys[i] == key) {
					return vals[i];
				}
			}

			throw new IllegalArgumentException("key not found: " + key);
		}

		byte get(short key, byte def) {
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

	public HashShortByteMap() {
		this(4);
	}

	public HashShortByteMap(int capacity) {
		// The empty array means rebuild's flattening loop copies nothing while count is 0.
		this.groups = new HashGroup[0];
		this.rebuild(this.bestBits(capacity));
	}

	public byte put(short key, byte val) {
		HashGroup group = this.groups[Hasher.hash(key, this.bits)];

		int s0 = group.size;
		byte prev = group.put(key, val);
		int s1 = group.size;

		// Only a new key changes size, so replacing a value never touches count. With bits 2 the
		// cap is 16, so the 17th key moves to 8 groups.
		if (s1 != s0) { // growing
			if (++this.count > (max_avg << this.bits)) {
				this.rebuild(++this.bits);
			}
		}

		return prev;
	}

	public byte remove(short key) {
		HashGroup group = this.groups[Hasher.hash(key, this.bits)];

		int s0 = group.size;
		byte prev = group.remove(key);
		int s1 = group.size;

		// Reached only after a real removal, since group.remove throws when the key is missing.
		// With bits 3 and count 15 (below 2 << 3 = 16, above 4), bits drops to 2.
		if (s1 != s0) { // shrinking
			if (--this.count > max_avg && this.count < (min_avg << this.bits)) {
				this.rebuild(--this.bits);
			}
		}

		return prev;
	}

	public byte remove(short key, byte def) {
		HashGroup group = this.groups[Hasher.hash(key, this.bits)];

		int s0 = group.size;
		byte prev = group.remove(key, def);
		int s1 = group.size;

		// When the key is absent, def comes back and size is unchanged, so no count update
		// happens.
		if (s1 != s0) { // shrinking
			if (--this.count > max_avg && this.count < (min_avg << this.bits)) {
				this.rebuild(--this.bits);
			}
		}

		return prev;
	}

	/**
	 * Throws IllegalArgumentException through the group for a missing key.
	 */
	public byte get(short key) {
		return this.groups[Hasher.hash(key, this.bits)].get(key);
	}

	public byte get(short key, byte def) {
		return this.groups[Hasher.hash(key, this.bits)].get(key, def);
	}

	public boolean has(short key) {
		return this.groups[Hasher.hash(key, this.bits)].has(key);
	}

	public void clear() {
		// Only sizes are reset, so group arrays and the group count survive for reuse.
		for (int i = 0; i < this.groups.length; i++) {
			this.groups[i].clear();
		}

		this.count = 0;
	}

	public int size() {
		return this.count;
	}

	public void shrink() {
		// Picks bits for the present count as the constructor does; the result can be larger or
		// smaller than now.
		this.rebuild(this.bestBits(this.count));
	}

	public ShortIterator keyIterator() {
		// Captures the current group array; elementIndex -1 makes the first next() read slot 0.
		final HashGroup[] local = this.groups;

		return new ShortIterator() {
			int groupIndex = 0;
			int elementIndex = -1;
			boolean removed = false;

			@Override
			public boolean hasNext() {
				// Local copies keep hasNext free of side effects.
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
				// Re-arms remove() for the element about to be returned.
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

				// count is decremented without a resize check, so iteration keeps the same
				// buckets.
				local[this.groupIndex].removeAt(this.elementIndex);
				HashShortByteMap.this.count--;
				this.elementIndex--; // back to the element below, so the next is the updated element
			}
		};
	}

	private final int bestBits(int capacity) {
		// Aims at aim_avg entries per group, with the width bounded by EasyMath.clamp using
		// min_avg and 16.
		return EasyMath.clamp(EasyMath.widthInBits(capacity / aim_avg), min_avg, 16);
	}

	private final void rebuild(int bits) {
		// Must be set before the reinserting puts, since they hash with this.bits.
		this.bits = bits;

		// flatten entries
		short[] keys = new short[this.count];
		byte[] vals = new byte[this.count];

		int p = 0;
		for (int i = 0; i < this.groups.length; i++) {
			for (int k = 0; k < this.groups[i].size; k++, p++) {
				keys[p] = this.groups[i].keys[k];
				vals[p] = this.groups[i].vals[k];
			}
		}

		// The copied total must match count, otherwise the stored count is inconsistent with the
		// buckets.
		if (p != keys.length || p != vals.length) throw new IllegalStateException("corrupt set");

		// recreate map
		this.count = 0;

		// count was reset above because every reinserted key passes through put, which increments
		// it again.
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
