/*
 * Keeps int keys and double values in paired arrays, the inherited keys and vals, where matching
 * indices form an entry and count is the number in use. Entries are added through put and
 * insertSlot and removed through removeSlot.
 */
package quarovan.collection.old;

public class IntDoubleMap extends AbstractIntMap {
	private double[] vals = {};

	public final void put(int key, double val) {
		int index = this.getIndexOfKey(key);

		if (index == -1) {
			this.insertSlot(index = this.getInsertForKey(key));
		}

		this.keys[index] = key;
		this.vals[index] = val;
	}

	public final double get(int key, double def) {
		int index = this.getIndexOfKey(key);
		return (index == -1) ? def : this.vals[index];
	}

	/**
	 * Throws IllegalArgumentException for an absent key instead of returning a default.
	 */
	public final double get(int key) {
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
		this.count--;

		// After the decrement, len equals the number of entries past pos, and each is shifted left
		// by one.
		int len = this.count - pos;
		System.arraycopy(this.keys, pos + 1, this.keys, pos, len);
		System.arraycopy(this.vals, pos + 1, this.vals, pos, len);
	}
}
