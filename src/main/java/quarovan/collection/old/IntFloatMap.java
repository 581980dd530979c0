/*
 * Maps int keys to float values through two parallel arrays sharing indices and a count of
 * occupied slots. getIndexOfKey finds existing keys, and getInsertForKey picks where new ones go.
 */
package quarovan.collection.old;

public class IntFloatMap extends AbstractIntMap {
	private float[] vals = {};

	public final void put(int key, float val) {
		int index = this.getIndexOfKey(key);

		// Only absent keys open a new slot, so a repeated put on one key overwrites its value.
		if (index == -1) {
			this.insertSlot(index = this.getInsertForKey(key));
		}

		this.keys[index] = key;
		this.vals[index] = val;
	}

	public final float get(int key, float def) {
		int index = this.getIndexOfKey(key);
		return (index == -1) ? def : this.vals[index];
	}

	public final float get(int key) {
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

			float[] vals0 = new float[this.count == 0 ? 2 : this.vals.length * 2];
			System.arraycopy(this.vals, 0, vals0, 0, this.vals.length);
			this.vals = vals0;
		}

		// With count 2, capacity 2 and pos 0, capacity grows to 4, both entries move to 1 and 2,
		// and count becomes 3.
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
