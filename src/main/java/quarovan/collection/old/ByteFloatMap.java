/*
 * Maps byte keys to float values, storing each float in vals at the same index as its key in the
 * inherited keys array, with count giving the number of entries in use.
 */
package quarovan.collection.old;

public class ByteFloatMap extends AbstractByteMap {
	private float[] vals = {};

	public final void put(byte key, float val) {
		int index = this.getIndexOfKey(key);

		// A key already present keeps its slot and only has its value replaced. An absent key gets
		// a new slot from insertSlot.
		if (index == -1) {
			this.insertSlot(index = this.getInsertForKey(key));
		}

		this.keys[index] = key;
		this.vals[index] = val;
	}

	public final float get(byte key, float def) {
		int index = this.getIndexOfKey(key);
		return (index == -1) ? def : this.vals[index];
	}

	public final float get(byte key) {
		int index = this.getIndexOfKey(key);

		if (index == -1) {
			throw new IllegalArgumentException("Key not found: " + key);
		}

		return this.vals[index];
	}

	@Override
	final void insertSlot(int pos) {
		// Both arrays grow together when count reaches capacity: 0 to 2, then 2 to 4, then 4 to 8.
		if (this.count == this.keys.length) {
			byte[] keys0 = new byte[this.count == 0 ? 2 : this.keys.length * 2];
			System.arraycopy(this.keys, 0, keys0, 0, this.keys.length);
			this.keys = keys0;

			float[] vals0 = new float[this.count == 0 ? 2 : this.vals.length * 2];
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
