/*
 * Maps byte keys to int values through 1 << bits groups, each a HashGroup keeping parallel key and
 * value arrays searched one slot at a time. Public calls hash the key with bits to reach one group
 * and forward to it. Any change in that group's size tells the caller whether to move count.
 * Growing past four entries per group raises bits, falling under two per group lowers it, and
 * rebuild redistributes every entry with put.
 */
package quarovan.collection.hashmaps;

import quarovan.collection.iterators.ByteIterator;
import quarovan.math.EasyMath;
import quarovan.util.ArrayUtil;
import quarovan.util.Hasher;

import java.util.NoSuchElementException;

public class HashByteIntMap {

	/**
	 * count sums the entries of all groups; bits gives 1 << bits groups and the width passed to
	 * Hasher.hash.
	 */
	private int count, bits;
	private HashGroup[] groups = new HashGroup[0];

	/**
	 * keys[i] pairs with vals[i] for i below size; slots at size and above are ignored.
	 */
	private class HashGroup {

		byte[] keys = new byte[2];
		int[] vals = new int[2];
		int size;

		HashGroup() {
		}

		int put(byte key, int val) {
			for (int i = 0; i < this.size; i++)
				if (this.keys[i] == key) {
					int old = this.vals[i];
					this.vals[i] = val;
					return old;
				}

			// Both arrays grow together when full so each index still pairs a key with its value.
			if (this.size == this.keys.length) {
				this.keys = ArrayUtil.growBy(this.keys, this.keys.length);
				this.vals = ArrayUtil.growBy(this.vals, this.vals.length);
			}

			this.keys[this.size] = key;
			this.vals[this.size] = val;
			this.size++;

			return 0;
		}

		int remove(byte key) {
			for (int i = 0; i < this.size; i++)
				if (this.keys[i] == key) {
					int old = this.vals[i];
					this.size--;
					this.keys[i] = this.keys[this.size];
					this.vals[i] = this.vals[this.size];
					return old;
				}

			throw new IllegalArgumentException("key not found: " + key);
		}

		int remove(byte key, int def) {
			for (int i = 0; i < this.size; i++)
				if (this.keys[i] == key) {
					int old = this.vals[i];
					this.size--;
					this.keys[i] = this.keys[this.size];
					this.vals[i] = this.vals[this.size];
					return old;
				}

			return def;
		}

		/**
		 * off must be a live slot below size; the last entry takes its place, as in remove.
		 */
		void removeAt(int off) {
			this.size--;
			this.keys[off] = this.keys[this.size];
			this.vals[off] = this.vals[this.size];
		}

		int get(byte key) {
			for (int i = 0; i < this.size; i++)
				if (this.keys[i] == key)
					return this.vals[i];

			throw new IllegalArgumentException("key not found: " + key);
		}

		int get(byte key, int def) {
			for (int i = 0; i < this.size; i++)
				if (this.keys[i] == key)
					return this.vals[i];

			return def;
		}

		boolean has(byte key) {
			for (int i = 0; i < this.size; i++)
				if (this.keys[i] == key)
					return true;

			return false;
		}

		void clear() {
			this.size = 0;
		}
	}

	public HashByteIntMap() {
		this(4);
	}

	public HashByteIntMap(int capacity) {
		this.rebuild(this.bestBits(capacity));
	}

	public int put(byte key, int val) {
		HashGroup group = this.groups[Hasher.hash(key, this.bits)];
		int s0 = group.size;
		int prev = group.put(key, val);
		int s1 = group.size;

		if (s1 != s0) {
			this.count++;
			// Example: at bits 2 the 17th entry exceeds 4 << 2 = 16 and rebuilds into 8 groups.
			if (this.count > max_avg << this.bits)
				this.rebuild(++this.bits);
		}

		return prev;
	}

	public int remove(byte key) {
		HashGroup group = this.groups[Hasher.hash(key, this.bits)];
		int s0 = group.size;
		int prev = group.remove(key);
		int s1 = group.size;

		if (s1 != s0) {
			this.count--;
			// Example: at bits 3 falling below 2 << 3 = 16 entries rebuilds into 4 groups; at four
			// entries or fewer it does not.
			if (this.count > max_avg && this.count < min_avg << this.bits)
				this.rebuild(--this.bits);
		}

		return prev;
	}

	public int remove(byte key, int def) {
		HashGroup group = this.groups[Hasher.hash(key, this.bits)];
		int s0 = group.size;
		int prev = group.remove(key, def);
		int s1 = group.size;

		if (s1 != s0) {
			this.count--;
			if (this.count > max_avg && this.count < min_avg << this.bits)
				this.rebuild(--this.bits);
		}

		return prev;
	}

	public int get(byte key) {
		return this.groups[Hasher.hash(key, this.bits)].get(key);
	}

	public int get(byte key, int def) {
		return this.groups[Hasher.hash(key, this.bits)].get(key, def);
	}

	public boolean has(byte key) {
		return this.groups[Hasher.hash(key, this.bits)].has(key);
	}

	public void clear() {
		for (int i = 0; i < this.groups.length; i++)
			this.groups[i].clear();
		this.count = 0;
	}

	public int size() {
		return this.count;
	}

	public void shrink() {
		this.rebuild(this.bestBits(this.count));
	}

	public ByteIterator keyIterator() {
		// Rebuilds replace this.groups, so later resizes are not seen by this iterator.
		final HashGroup[] local = this.groups;

		return new ByteIterator() {

			int groupIndex = 0, elementIndex = -1;
			boolean removed = false;

			public boolean hasNext() {
				// Local copies let hasNext look ahead without moving the cursor.
				int groupIndex = this.groupIndex;
				int elementIndex = this.elementIndex;

				elementIndex++;
				while (elementIndex >= local[groupIndex].size) {
					if (groupIndex + 1 >= local.length)
						return false;

					groupIndex++;
					elementIndex = 0;
				}

				return true;
			}

			@Override
			public byte next() {
				this.removed = false;

				this.elementIndex++;

				while (this.elementIndex >= local[this.groupIndex].size) {
					if (this.groupIndex + 1 >= local.length)
						throw new NoSuchElementException();

					this.groupIndex++;
					this.elementIndex = 0;
				}

				return local[this.groupIndex].keys[this.elementIndex];
			}

			@Override
			public void remove() {
				if (this.removed)
					throw new NoSuchElementException("selected item already removed");

				this.removed = true;

				// Count drops directly with no shrink check, and the cursor steps back to revisit
				// the swapped-in entry.
				local[this.groupIndex].removeAt(this.elementIndex);
				HashByteIntMap.this.count--;
				this.elementIndex--;
			}
		};
	}

	private static final int min_avg = 2;
	private static final int aim_avg = 3;
	private static final int max_avg = 4;

	private final int bestBits(int capacity) {
		return EasyMath.clamp(EasyMath.widthInBits(capacity / aim_avg), 2, 16);
	}

	private final void rebuild(int bits) {
		this.bits = bits;

		byte[] keys = new byte[this.count];
		int[] vals = new int[this.count];

		int p = 0;
		for (int i = 0; i < this.groups.length; i++)
			for (int k = 0; k < this.groups[i].size; k++) {
				keys[p] = this.groups[i].keys[k];
				vals[p] = this.groups[i].vals[k];
				p++;
			}

		// The entries collected must match count, or rebuild stops before replacing the groups.
		if (p != keys.length || p != vals.length)
			throw new IllegalStateException("corrupt set");

		// Each reinsert through put adds one, so count restarts at zero.
		this.count = 0;

		int groupCount = 1 << bits;
		this.groups = new HashGroup[groupCount];
		for (int i = 0; i < this.groups.length; i++)
			this.groups[i] = new HashGroup();

		for (int i = 0; i < keys.length; i++)
			this.put(keys[i], vals[i]);
	}
}
