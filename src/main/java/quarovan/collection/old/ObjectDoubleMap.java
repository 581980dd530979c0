/*
 * Stores double values against object keys in two parallel arrays, the inherited keys and vals,
 * with each entry at one shared index. put and both get methods find a key through getIndexOfKey.
 * A put on a new key first calls insertSlot at the position that getInsertForKey returns.
 */
package quarovan.collection.old;

public class ObjectDoubleMap<K> extends AbstractObjectMap<K> {

	private double[] vals = new double[0];

	public final void put(K key, double val) {
		int index = this.getIndexOfKey(key);
		if (index == -1) {
			// The assignment reuses the insert position as index, so the writes below fill the
			// slot that was just opened.
			this.insertSlot(index = this.getInsertForKey(key));
		}

		keys[index] = key;
		vals[index] = val;
	}

	public final double get(K key, double def) {
		int index = this.getIndexOfKey(key);
		if (index == -1)
			return def;

		return vals[index];
	}

	public final double get(K key) {
		int index = this.getIndexOfKey(key);
		if (index == -1)
			throw new IllegalArgumentException("Key not found: " + key);

		return vals[index];
	}

	@Override
	public final void clear() {
		// Drops the references to the live keys before the inherited clear runs; double values
		// need no clearing.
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

			double[] newVals = new double[count == 0 ? 2 : vals.length * 2];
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
		keys[count] = null;
	}
}
