package quarovan.collection.old;

/**
 * Holds the keys in keys[0..count), sorted by hashCode; keys with equal hashCodes sit side by side
 * and are told apart by equals.
 */
public abstract class AbstractObjectMap<K> {
	Object[] keys = {};
	int count;

	final int getIndexOfKey(K key) {
		// key must not be null, because its hashCode is taken.
		int hash = key.hashCode();
		// Walks the run of keys with this hashCode from its first slot, stopping at the first
		// larger hash or at count.
		for (int i = this.getInsertForKey(key); i < this.count && this.keys[i].hashCode() == hash; i++) {
			if (this.keys[i].equals(key)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The first position whose key's hashCode is not below that of key.
	 */
	final int getInsertForKey(K key) {
		int hash = key.hashCode();
		int lo = 0;
		int hi = this.count;
		while (lo < hi) {
			// The unsigned shift keeps the midpoint right even if lo + hi overflows int.
			int mid = (lo + hi) >>> 1;
			// Compares with <, so keys are ordered by signed int hashCode.
			if (this.keys[mid].hashCode() < hash) {
				lo = mid + 1;
			} else {
				hi = mid;
			}
		}
		return lo;
	}

	public final boolean remove(K key) {
		int index = this.getIndexOfKey(key);
		if (index == -1) {
			return false;
		}

		this.removeSlot(index);
		return true;
	}

	public void clear() {
		this.count = 0;
	}

	abstract void insertSlot(int pos);

	abstract void removeSlot(int pos);
}
