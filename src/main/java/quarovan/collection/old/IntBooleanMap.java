/*
 * Maps int keys to boolean values, pairing AbstractIntMap's int keys array with a boolean vals
 * array by index and tracking used slots in count.
 */
package quarovan.collection.old;

public class IntBooleanMap extends AbstractIntMap {
	private boolean[] vals = {};

	public final void put(int key, boolean val) {
		int index = this.getIndexOfKey(key);

		if (index == -1) {
			this.insertSlot(index = this.getInsertForKey(key));
		}

		this.keys[index] = key;
		this.vals[index] = val;
	}

	public final boolean get(int key, boolean def) {
		int index = this.getIndexOfKey(key);
		return (index == -1) ? def : this.vals[index];
	}

	public final boolean get(int key) {
		int index = this.getIndexOfKey(key);

		// No default exists in this form, so an absent key throws IllegalArgumentException naming
		// the key.
		if (index == -1) {
			throw new IllegalArgumentException("Key not found: " + key);
		}

		return this.vals[index];
	}

	@Override
	final void insertSlot(int pos) {
		// When count equals capacity, both arrays are reallocated at double size, or at 2 when
		// empty, and the old contents are copied in.
		if (this.count == this.keys.length) {
			int[] keys0 = new int[this.count == 0 ? 2 : this.keys.length * 2];
			System.arraycopy(this.keys, 0, keys0, 0, this.keys.length);
			this.keys = keys0;

			boolean[] vals0 = new boolean[this.count == 0 ? 2 : this.vals.length * 2];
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
		// Count drops first so len counts only the entries after pos.
		this.count--;

		int len = this.count - pos;
		System.arraycopy(this.keys, pos + 1, this.keys, pos, len);
		System.arraycopy(this.vals, pos + 1, this.vals, pos, len);
	}
}
