/*
 * Keeps int values for object keys in two parallel arrays, the inherited keys and vals, with each
 * entry at one shared index. The parent class locates keys. This class supplies the int storage
 * and the insertSlot and removeSlot moves that keep both arrays aligned.
 */
package quarovan.collection.old;

public class ObjectIntMap<K> extends AbstractObjectMap<K> {

	private int[] vals = new int[0];

	public final void put(K key, int val) {
		int index = this.getIndexOfKey(key);
		if (index == -1) {
			this.insertSlot(index = this.getInsertForKey(key));
		}

		keys[index] = key;
		vals[index] = val;
	}

	public final int get(K key, int def) {
		int index = this.getIndexOfKey(key);
		if (index == -1)
			return def;

		return vals[index];
	}

	public final int get(K key) {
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
			// A full map with count 4 replaces keys with a length-8 array and copies the four
			// keys, then doubles vals the same way before any shift.
			Object[] newKeys = new Object[count == 0 ? 2 : keys.length * 2];
			System.arraycopy(keys, 0, newKeys, 0, keys.length);
			keys = newKeys;

			int[] newVals = new int[count == 0 ? 2 : vals.length * 2];
			System.arraycopy(vals, 0, newVals, 0, vals.length);
			vals = newVals;
		}

		if (count != 0) {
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
		// Nulls the vacated last key so the array keeps no stale reference to it.
		keys[count] = null;
	}
}
