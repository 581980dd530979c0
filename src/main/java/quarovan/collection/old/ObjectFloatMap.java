/*
 * Associates object keys with float values through the inherited keys array and a parallel float
 * array indexed the same way. Reads use getIndexOfKey and either return the stored value, return a
 * caller default, or throw. Writes to a new key go through getInsertForKey and insertSlot.
 */
package quarovan.collection.old;

public class ObjectFloatMap<K> extends AbstractObjectMap<K> {

	private float[] vals = new float[0];

	public final void put(K key, float val) {
		int index = this.getIndexOfKey(key);
		if (index == -1) {
			this.insertSlot(index = this.getInsertForKey(key));
		}

		keys[index] = key;
		vals[index] = val;
	}

	public final float get(K key, float def) {
		int index = this.getIndexOfKey(key);
		if (index == -1)
			return def;

		return vals[index];
	}

	/**
	 * Unlike the two-argument get, a missing key throws IllegalArgumentException naming the key.
	 */
	public final float get(K key) {
		int index = this.getIndexOfKey(key);
		if (index == -1)
			throw new IllegalArgumentException("Key not found: " + key);

		return vals[index];
	}

	@Override
	public final void clear() {
		for (int i = 0; i < count; i++) {
			keys[i] = null;
		}
		super.clear();
	}

	@Override
	final void insertSlot(int pos) {
		if (count == keys.length) {
			Object[] newKeys = new Object[count == 0 ? 2 : keys.length * 2];
			System.arraycopy(keys, 0, newKeys, 0, keys.length);
			keys = newKeys;

			float[] newVals = new float[count == 0 ? 2 : vals.length * 2];
			System.arraycopy(vals, 0, newVals, 0, vals.length);
			vals = newVals;
		}

		if (count != 0) {
			// Entries from pos to count-1 shift right by one; with count 3 and pos 1, indices 1..2
			// move to 2..3.
			int len = count - pos;
			System.arraycopy(keys, pos, keys, pos + 1, len);
			System.arraycopy(vals, pos, vals, pos + 1, len);
		}

		count++;
	}

	@Override
	final void removeSlot(int pos) {
		count--;
		int len = count - pos;
		System.arraycopy(keys, pos + 1, keys, pos, len);
		System.arraycopy(vals, pos + 1, vals, pos, len);
		keys[count] = null;
	}
}
