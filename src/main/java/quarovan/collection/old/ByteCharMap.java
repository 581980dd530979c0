/*
 * Stores byte-to-char entries in a key array inherited from AbstractByteMap and a char vals array
 * kept index-aligned with it. count gives the number of live entries, and every public method here
 * finds entries with getIndexOfKey.
 */
package quarovan.collection.old;

public class ByteCharMap extends AbstractByteMap {
	private char[] vals = {};

	public final void put(byte key, char val) {
		int index = this.getIndexOfKey(key);

		if (index == -1) {
			this.insertSlot(index = this.getInsertForKey(key));
		}

		this.keys[index] = key;
		this.vals[index] = val;
	}

	public final char get(byte key, char def) {
		int index = this.getIndexOfKey(key);
		return (index == -1) ? def : this.vals[index];
	}

	public final char get(byte key) {
		int index = this.getIndexOfKey(key);

		// Unlike the two-argument get, a missing key is an error here rather than a reason to
		// return a fallback.
		if (index == -1) {
			throw new IllegalArgumentException("Key not found: " + key);
		}

		return this.vals[index];
	}

	@Override
	final void insertSlot(int pos) {
		if (this.count == this.keys.length) {
			byte[] keys0 = new byte[this.count == 0 ? 2 : this.keys.length * 2];
			System.arraycopy(this.keys, 0, keys0, 0, this.keys.length);
			this.keys = keys0;

			char[] vals0 = new char[this.count == 0 ? 2 : this.vals.length * 2];
			System.arraycopy(this.vals, 0, vals0, 0, this.vals.length);
			this.vals = vals0;
		}

		// With count 3 and pos 1, len is 2: entries at 1 and 2 move to 2 and 3, freeing slot 1.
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
