/*
 * Maps int keys to char values. Two index-aligned arrays, inherited keys and local vals, hold the
 * entries, and count says how many are live.
 */
package quarovan.collection.old;

public class IntCharMap extends AbstractIntMap {
	private char[] vals = {};

	public final void put(int key, char val) {
		int index = this.getIndexOfKey(key);

		if (index == -1) {
			this.insertSlot(index = this.getInsertForKey(key));
		}

		this.keys[index] = key;
		this.vals[index] = val;
	}

	/**
	 * Falls back to def when getIndexOfKey reports -1.
	 */
	public final char get(int key, char def) {
		int index = this.getIndexOfKey(key);
		return (index == -1) ? def : this.vals[index];
	}

	public final char get(int key) {
		int index = this.getIndexOfKey(key);

		if (index == -1) {
			throw new IllegalArgumentException("Key not found: " + key);
		}

		return this.vals[index];
	}

	@Override
	final void insertSlot(int pos) {
		// Reallocates both arrays to twice their length, or to 2 from empty, once every slot is
		// used.
		if (this.count == this.keys.length) {
			int[] keys0 = new int[this.count == 0 ? 2 : this.keys.length * 2];
			System.arraycopy(this.keys, 0, keys0, 0, this.keys.length);
			this.keys = keys0;

			char[] vals0 = new char[this.count == 0 ? 2 : this.vals.length * 2];
			System.arraycopy(this.vals, 0, vals0, 0, this.vals.length);
			this.vals = vals0;
		}

		if (this.count != 0) {
			// len is the number of entries from pos to the end, and all of them move one place
			// right.
			int len = this.count - pos;
			System.arraycopy(this.keys, pos, this.keys, pos + 1, len);
			System.arraycopy(this.vals, pos, this.vals, pos + 1, len);
		}

		this.count++;
	}

	@Override
	final void removeSlot(int pos) {
		this.count--;

		int len = this.count - pos;
		System.arraycopy(this.keys, pos + 1, this.keys, pos, len);
		System.arraycopy(this.vals, pos + 1, this.vals, pos, len);
	}
}
