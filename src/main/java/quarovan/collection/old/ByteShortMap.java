/*
 * Stores byte-keyed short values in two parallel arrays, the inherited keys and vals, with count
 * as the number of used slots. New keys go where getInsertForKey says, and existing ones are
 * overwritten in place.
 */
package quarovan.collection.old;

public class ByteShortMap extends AbstractByteMap {
	private short[] vals = {};

	public final void put(byte key, short val) {
		int index = this.getIndexOfKey(key);

		if (index == -1) {
			this.insertSlot(index = this.getInsertForKey(key));
		}

		this.keys[index] = key;
		this.vals[index] = val;
	}

	public final short get(byte key, short def) {
		int index = this.getIndexOfKey(key);
		// Returns the caller's default for an absent key, leaving the map unchanged.
		return (index == -1) ? def : this.vals[index];
	}

	public final short get(byte key) {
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

			short[] vals0 = new short[this.count == 0 ? 2 : this.vals.length * 2];
			System.arraycopy(this.vals, 0, vals0, 0, this.vals.length);
			this.vals = vals0;
		}

		if (this.count != 0) {
			int len = this.count - pos;
			// Shifting entries right starting at pos opens slot pos. arraycopy handles the
			// overlapping source and destination.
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
