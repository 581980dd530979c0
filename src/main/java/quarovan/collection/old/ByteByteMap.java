/*
 * Maps byte keys to byte values in two parallel arrays, keys from AbstractByteMap and vals here,
 * where one index holds one entry and count marks the used prefix. put and both get forms locate
 * entries through getIndexOfKey, which returns -1 for an absent key.
 */
package quarovan.collection.old;

public class ByteByteMap extends AbstractByteMap {
	private byte[] vals = {};

	public final void put(byte key, byte val) {
		int index = this.getIndexOfKey(key);

		if (index == -1) {
			// getInsertForKey runs before insertSlot shifts anything, so the new key and value are
			// written into the gap just opened.
			this.insertSlot(index = this.getInsertForKey(key));
		}

		this.keys[index] = key;
		this.vals[index] = val;
	}

	public final byte get(byte key, byte def) {
		int index = this.getIndexOfKey(key);
		return (index == -1) ? def : this.vals[index];
	}

	public final byte get(byte key) {
		int index = this.getIndexOfKey(key);

		if (index == -1) {
			throw new IllegalArgumentException("Key not found: " + key);
		}

		return this.vals[index];
	}

	@Override
	final void insertSlot(int pos) {
		if (this.count == this.keys.length) {
			// Full arrays double in length, starting at 2 when empty: 2, 4, 8.
			byte[] keys0 = new byte[this.count == 0 ? 2 : this.keys.length * 2];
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

		int len = this.count - pos;
		System.arraycopy(this.keys, pos + 1, this.keys, pos, len);
		System.arraycopy(this.vals, pos + 1, this.vals, pos, len);
	}
}
