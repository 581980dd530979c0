/*
 * Keeps byte keys and double values in two arrays that move together. insertSlot and removeSlot
 * shift both by the same amount, so index i pairs a key with its value. Lookups rely on
 * getIndexOfKey returning -1 for an absent key.
 */
package quarovan.collection.old;

public class ByteDoubleMap extends AbstractByteMap {
	private double[] vals = {};

	public final void put(byte key, double val) {
		int index = this.getIndexOfKey(key);

		if (index == -1) {
			this.insertSlot(index = this.getInsertForKey(key));
		}

		this.keys[index] = key;
		this.vals[index] = val;
	}

	/**
	 * Returns def instead of throwing when the key is absent, and no entry is changed.
	 */
	public final double get(byte key, double def) {
		int index = this.getIndexOfKey(key);
		return (index == -1) ? def : this.vals[index];
	}

	public final double get(byte key) {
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

			double[] vals0 = new double[this.count == 0 ? 2 : this.vals.length * 2];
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
		// Decrementing first makes len the number of entries after pos. The old last slot keeps a
		// stale copy that count now excludes.
		this.count--;

		int len = this.count - pos;
		System.arraycopy(this.keys, pos + 1, this.keys, pos, len);
		System.arraycopy(this.vals, pos + 1, this.vals, pos, len);
	}
}
