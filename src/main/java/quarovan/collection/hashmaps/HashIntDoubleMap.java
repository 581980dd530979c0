/*
 * Maps int keys to double values by spreading entries over 1 << bits groups, each an unsorted pair
 * of parallel arrays searched linearly. Every public operation picks a group with Hasher.hash(key,
 * bits) and hands the work to that HashGroup. It compares the group's size before and after the
 * call to keep count in step. When the average per group passes max_avg, or falls below min_avg
 * while more than max_avg entries remain, rebuild moves bits by one and reinserts every entry
 * through put. The key iterator walks the group array it captured when it was created.
 */
package quarovan.collection.hashmaps;

import quarovan.collection.iterators.IntIterator;
import quarovan.math.EasyMath;
import quarovan.util.ArrayUtil;
import quarovan.util.Hasher;

import java.util.NoSuchElementException;

public class HashIntDoubleMap {
	private int count;
	private int bits;
	private HashGroup[] groups;

	private static final int min_avg = 2;
	private static final int aim_avg = 3;
	private static final int max_avg = 4;

	public HashIntDoubleMap() {
		this(max_avg);
	}

	public HashIntDoubleMap(int capacity) {
		this.groups = new HashGroup[0];
		this.rebuild(this.bestBits(capacity));
	}

	/**
	 * Returns the replaced value, or 0 when the key was new, so only has() can tell a new key from
	 * one that held 0.
	 */
	public double put(int key, double val) {
		HashGroup group = this.groups[Hasher.hash(key, this.bits)];

		int s0 = group.size;
		double prev = group.put(key, val);
		int s1 = group.size;

		if (s1 != s0) {
			this.count++;
			// Grows once the average passes max_avg. With bits 2 (4 groups), the 17th key moves to
			// bits 3, and 17 keys in 8 groups stay under the new limit of 32, so the puts inside
			// rebuild never rebuild again.
			if (this.count > (max_avg << this.bits)) {
				this.rebuild(++this.bits);
			}
		}
		return prev;
	}

	public double remove(int key) {
		HashGroup group = this.groups[Hasher.hash(key, this.bits)];

		int s0 = group.size;
		double prev = group.remove(key);
		int s1 = group.size;

		if (s1 != s0) {
			this.count--;
			// Shrinks below min_avg per group, but only above max_avg entries. Because min_avg
			// doubled equals max_avg, the count stays under the grow limit after bits drops: at
			// bits 3, count 15 gives bits 2 with limit 16.
			if (this.count > max_avg) {
				if (this.count < (min_avg << this.bits)) {
					this.rebuild(--this.bits);
				}
			}
		}
		return prev;
	}

	public double remove(int key, double def) {
		HashGroup group = this.groups[Hasher.hash(key, this.bits)];

		int s0 = group.size;
		double prev = group.remove(key, def);
		int s1 = group.size;

		if (s1 != s0) {
			this.count--;
			if (this.count > max_avg) {
				if (this.count < (min_avg << this.bits)) {
					this.rebuild(--this.bits);
				}
			}
		}
		return prev;
	}

	public double get(int key) {
		return this.groups[Hasher.hash(key, this.bits)].get(key);
	}

	public double get(int key, double def) {
		return this.groups[Hasher.hash(key, this.bits)].get(key, def);
	}

	public boolean has(int key) {
		return this.groups[Hasher.hash(key, this.bits)].has(key);
	}

	public void clear() {
		for (int i = 0; i < this.groups.length; i++) {
			this.groups[i].clear();
		}
		this.count = 0;
	}

	public int size() {
		return this.count;
	}

	public void shrink() {
		this.rebuild(this.bestBits(this.count));
	}

	/**
	 * The iterator keeps the array present at this call, so a rebuild triggered through the map
	 * afterwards is invisible to it; elementIndex starts at -1 so the first next() lands on slot
	 * 0.
	 */
	public IntIterator keyIterator() {
		final HashGroup[] local = this.groups;
		return new IntIterator() {
			int groupIndex = 0;
			int elementIndex = -1;

			boolean removed = false;

			@Override
			public boolean hasNext() {
				// Works on copies so the check leaves the cursor alone while it looks one slot
				// ahead, skipping empty groups.
				int groupIndex = this.groupIndex;
				int elementIndex = this.elementIndex;

				if ((++elementIndex) >= local[groupIndex].size) {
					while (true) {
						if ((groupIndex + 1) >= local.length)
							return false;
						groupIndex++;
						elementIndex = 0;
						if (elementIndex >= local[groupIndex].size) {
							continue;
						}

						return true;
					}
				}

				return true;
			}

			@Override
			public int next() {
				this.removed = false;
				this.elementIndex++;
				while (this.elementIndex >= local[this.groupIndex].size) {
					if ((this.groupIndex + 1) >= local.length)
						throw new NoSuchElementException();
					this.groupIndex++;
					this.elementIndex = 0;
				}
				return local[this.groupIndex].keys[this.elementIndex];
			}

			@Override
			public void remove() {
				if (this.removed) {
					throw new NoSuchElementException("selected item already removed");
				}
				this.removed = true;

				// The group's last entry moves into this slot, so stepping back makes next()
				// return that moved key instead of skipping it; this path lowers count but never
				// shrinks.
				local[this.groupIndex].removeAt(this.elementIndex);
				HashIntDoubleMap.this.count--;

				this.elementIndex--;
			}
		};
	}

	private final int bestBits(int capacity) {
		// Aims near aim_avg entries per group: capacity divided by aim_avg goes through
		// EasyMath.widthInBits, then EasyMath.clamp with bounds min_avg and 16.
		return EasyMath.clamp(EasyMath.widthInBits(capacity / aim_avg), min_avg, 16);
	}

	private final void rebuild(int bits) {
		// Set first so the put calls below hash into the new group array and use the new grow
		// limit.
		this.bits = bits;

		// extract
		int[] keys = new int[this.count];
		double[] vals = new double[this.count];
		int p = 0;
		for (int i = 0; i < this.groups.length; i++) {
			for (int k = 0; k < this.groups[i].size; k++) {
				keys[p] = this.groups[i].keys[k];
				vals[p] = this.groups[i].vals[k];
				p++;
			}
		}

		if (p != keys.length || p != vals.length) {
			throw new IllegalStateException("corrupt set");
		}

		// Reset because each put below counts its key again.
		this.count = 0;
		int groupCount = 1 << bits;
		this.groups = new HashGroup[groupCount];
		for (int i = 0; i < this.groups.length; i++) {
			this.groups[i] = new HashGroup();
		}

		// insert
		for (int i = 0; i < keys.length; i++) {
			this.put(keys[i], vals[i]);
		}
	}

	/**
	 * Only the first size slots are live, and put keeps keys unique within a group.
	 */
	private class HashGroup {
		int[] keys;
		double[] vals;
		int size;

		HashGroup() {
			this.keys = new int[2];
			this.vals = new double[2];
		}

		double put(int key, double val) {
			for (int i = 0; i < this.size; i++) {
				if (this.keys[i] == key) {
					double old = this.vals[i];
					this.vals[i] = val;
					return old;
				}
			}
			if (this.size == this.keys.length) {
				this.keys = ArrayUtil.growBy(this.keys, this.keys.length);
				this.vals = ArrayUtil.growBy(this.vals, this.vals.length);
			}
			this.keys[this.size] = key;
			this.vals[this.size] = val;
			this.size++;
			return 0;
		}

		double remove(int key) {
			for (int i = 0; i < this.size; i++) {
				if (this.keys[i] == key) {
					double old = this.vals[i];
					// The last entry fills the gap, so order inside a group is not kept.
					this.size--;
					this.keys[i] = this.keys[this.size];
					this.vals[i] = this.vals[this.size];
					return old;
				}
			}
			throw new IllegalArgumentException("key not found: " + key);
		}

		double remove(int key, double def) {
			for (int i = 0; i < this.size; i++) {
				if (this.keys[i] == key) {
					double old = this.vals[i];
					this.size--;
					this.keys[i] = this.keys[this.size];
					this.vals[i] = this.vals[this.size];
					return old;
				}
			}
			return def;
		}

		void removeAt(int off) {
			this.size--;
			this.keys[off] = this.keys[this.size];
			this.vals[off] = this.vals[this.size];
		}

		double get(int key) {
			for (int i = 0; i < this.size; i++) {
				if (this.keys[i] == key) {
					return this.vals[i];
				}
			}
			throw new IllegalArgumentException("key not found: " + key);
		}

		double get(int key, double def) {
			for (int i = 0; i < this.size; i++) {
				if (this.keys[i] == key) {
					return this.vals[i];
				}
			}
			return def;
		}

		boolean has(int key) {
			for (int i = 0; i < this.size; i++) {
				if (this.keys[i] == key) {
					return true;
				}
			}
			return false;
		}

		/**
		 * The arrays keep their capacity; stale slots are overwritten by later puts.
		 */
		void clear() {
			this.size = 0;
		}
	}
}
