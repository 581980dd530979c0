/*
 * Associates byte keys with int values using an index-aligned pair of arrays, the inherited keys
 * and vals. put grows and shifts them through insertSlot, and reads go through getIndexOfKey.
 */
package quarovan.collection.old;

public class ByteIntMap extends AbstractByteMap {
	private int[] vals = {};

	public final void put(byte key, int val) {
		int index = this.getIndexOfKey(key);

		if (index == -1) {
			this.insertSlot(index = this.getInsertForKey(key));
		}

		this.keys[index] = key;
		this.vals[index] = val;
	}

	public final int get(byte key, int def) {
		int index = this.getIndexOfKey(key);
		return (index == -1) ? def : this.vals[index];
	}

	public final int get(byte key) {
		int index = this.getIndexOfKey(key);

		// Index -1 from getIndexOfKey means the key is absent, which this variant reports with
		// IllegalArgumentException.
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

			int[] vals0 = new int[this.count == 0 ? 2 : this.vals.length * 2];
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
		// For removeSlot(0) with count 2, count drops to 1, len is 1, and slot 1 moves into slot
		// 0.
		this.count--;

		int len = this.count - pos;
		System.arraycopy(this.keys, pos + 1, this.keys, pos, len);
		System.arraycopy(this.vals, pos + 1, this.vals, pos, len);
	}
}
