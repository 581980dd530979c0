package quarovan.collection.hashmaps;

import quarovan.math.EasyMath;
import quarovan.util.ArrayUtil;
import quarovan.util.Hasher;

/**
 * Maps int keys to boolean values across 1 << bits groups, each an unordered pair of arrays
 * searched linearly.
 */
public class HashIntBooleanMap {
	private int count;
	private int bits;
	private HashGroup[] groups = new HashGroup[0];

	private static final int min_avg = 2;
	private static final int aim_avg = 3;
	private static final int max_avg = 4;

	public HashIntBooleanMap() {
		// bestBits(4): 4 / 3 is 1, which needs 1 bit, raised to the minimum of 2, so the map
		// starts with 4 groups.
		this.rebuild(this.bestBits(max_avg));
	}

	/**
	 * Returns the previous value, or false for a new key.
	 */
	public boolean put(int key, boolean val) {
		HashGroup group = this.groups[Hasher.hash(key, this.bits)];

		int s0 = group.size;
		boolean prev = group.put(key, val);

		// Only a new key changes the group size.
		if (group.size != s0) {
			this.count++;
			// Grows when the average exceeds max_avg per group. With 2 bits, the 17th key doubles
			// the map to 8 groups.
			if (this.count > (max_avg << this.bits)) {
				this.rebuild(++this.bits);
			}
		}
		return prev;
	}

	/**
	 * def comes back for an absent key, so when def is false a stored false and a missing key look
	 * alike.
	 */
	public boolean get(int key, boolean def) {
		return this.groups[Hasher.hash(key, this.bits)].get(key, def);
	}

	private final int bestBits(int capacity) {
		// Always 2..16 bits. For example, capacity 48 gives 48 / 3 = 16, which needs 5 bits, so 32
		// groups.
		return EasyMath.clamp(EasyMath.widthInBits(capacity / aim_avg), min_avg, 16);
	}

	private final void rebuild(int bits) {
		// Set first because the put calls below hash with this.bits.
		this.bits = bits;

		// Every pair is copied out before the groups are replaced; count is exactly the number of
		// keys held.
		int[] keys = new int[this.count];
		boolean[] vals = new boolean[this.count];
		int p = 0;
		for (int i = 0; i < this.groups.length; i++) {
			for (int k = 0; k < this.groups[i].size; k++) {
				keys[p] = this.groups[i].keys[k];
				vals[p] = this.groups[i].vals[k];
				p++;
			}
		}

		// put counts every key again.
		this.count = 0;
		this.groups = new HashGroup[1 << bits];
		for (int i = 0; i < this.groups.length; i++) {
			this.groups[i] = new HashGroup();
		}

		for (int i = 0; i < keys.length; i++) {
			// The keys are distinct, so each put adds one. After growing by one bit the limit has
			// doubled, so reinserting never starts another rebuild.
			this.put(keys[i], vals[i]);
		}
	}

	/**
	 * Unordered, with keys and vals always the same length and indexed together. Every put and get
	 * scans all size entries.
	 */
	private class HashGroup {
		int[] keys = new int[2];
		boolean[] vals = new boolean[2];
		int size;

		boolean put(int key, boolean val) {
			for (int i = 0; i < this.size; i++) {
				if (this.keys[i] == key) {
					boolean old = this.vals[i];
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
			return false;
		}

		boolean get(int key, boolean def) {
			for (int i = 0; i < this.size; i++) {
				if (this.keys[i] == key) {
					return this.vals[i];
				}
			}
			return def;
		}
	}
}
