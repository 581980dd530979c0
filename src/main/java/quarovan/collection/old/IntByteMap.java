/*
 * Holds int-to-byte entries in the inherited int keys array and a byte vals array that shares its
 * indices. count marks the used prefix, and every public method finds keys with getIndexOfKey.
 */
package quarovan.collection.old;

public class IntByteMap extends AbstractIntMap {
	private byte[] vals = {};

	public final void put(int key, byte val) {
		int index = this.getIndexOfKey(key);

		if (index == -1) {
			// For a new key, insertSlot grows and shifts before the key and value are stored at
			// the position computed beforehand.
			this.insertSlot(index = this.getInsertForKey(key));
		}

		this.keys[index] = key;
		this.vals[index] = val;
	}

	public final byte get(int key, byte def) {
		int index = this.getIndexOfKey(key);
		return (index == -1) ? def : this.vals[index];
	}

	public final byte get(int key) {
		int index = this.getIndexOfKey(key);

		if (index == -1) {
			throw new IllegalArgumentException("Key not found: " + key);
		}

		return this.vals[index];
	}

	@Override
	final void insertSlot(int pos) {
		if (this.count == this.keys.length) {
			int[] keys0 = new int[this.count == 0 ? 2 : this.keys.length * 2];
			System.arraycopy(this.keys, 0, keys0, 0, this.keys.length);
			this.keys = keys0;

			byte[] vals0 = new byte[this.count == 0 ? 2 : this.vals.length * 2];
			System.arraycopy(this.vals, 0, vals0, 0, this.vals.length);
			this.vals = vals0;
		}

		if (this.count != 0) {
			int len = this.count - pos;
			System.arraycopy(this.keys, pos, this.keys, pos + 1, len);
			System.arraycopy(this.vals, pos, this.vals, pos + 1, len);
		}

		this.count++;
	}

	@Override
	final void removeSlot(int pos) {
		this.count--;

		// With count 4, removeSlot(1) lowers count to 3 and sets len to 2, moving slots 2 and 3
		// down to 1 and 2.
		int len = this.count - pos;
		System.arraycopy(this.keys, pos + 1, this.keys, pos, len);
		System.arraycopy(this.vals, pos + 1, this.vals, pos, len);
	}
}
