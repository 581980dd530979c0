package quarovan.collection.old;

import java.util.Arrays;

/**
 * Holds the keys sorted ascending in keys[0..count), parallel to the subclass's values.
 */
public abstract class AbstractByteMap {
	byte[] keys = {};
	int count;

	final int getIndexOfKey(byte key) {
		// Only keys[0..count) are searched, so clear can just reset count and leave stale keys
		// behind.
		int index = Arrays.binarySearch(this.keys, 0, this.count, key);
		// Any negative result becomes -1, which drops the insert position binarySearch encoded.
		return (index < 0) ? -1 : index;
	}

	/**
	 * Only for a key that is absent: binarySearch then returns -(insert position) - 1.
	 */
	final int getInsertForKey(byte key) {
		return -Arrays.binarySearch(this.keys, 0, this.count, key) - 1;
	}

	public final boolean remove(byte key) {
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

	/**
	 * insertSlot and removeSlot must move keys and values together and keep the keys sorted.
	 */
	abstract void insertSlot(int pos);

	abstract void removeSlot(int pos);
}
