/*
 * Maps byte keys to long values. The inherited keys array and this vals array share indices, count
 * counts live entries, and put and the two get forms locate keys with getIndexOfKey.
 */
package quarovan.collection.old;

public class ByteLongMap extends AbstractByteMap {
	private long[] vals = {};

	public final void put(byte key, long val) {
		int index = this.getIndexOfKey(key);

		// The insert index is evaluated before the shift, so put writes into the opened slot even
		// if insertSlot swapped in larger arrays.
		if (index == -1) {
			this.insertSlot(index = this.getInsertForKey(key));
		}

		this.keys[index] = key;
		this.vals[index] = val;
	}

	public final long get(byte key, long def) {
		int index = this.getIndexOfKey(key);
		return (index == -1) ? def : this.vals[index];
	}

	public final long get(byte key) {
		int index = this.getIndexOfKey(key);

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

			long[] vals0 = new long[this.count == 0 ? 2 : this.vals.length * 2];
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

		// Entries after pos move one place left over the removed one. count was already lowered,
		// so len excludes the removed entry.
		int len = this.count - pos;
		System.arraycopy(this.keys, pos + 1, this.keys, pos, len);
		System.arraycopy(this.vals, pos + 1, this.vals, pos, len);
	}
}
