/*
 * Maps object keys to object values with the inherited keys array and a vals array that is an
 * Object[] cast to V[], each entry sharing one index. Unlike the primitive-valued maps, clear and
 * removeSlot null values as well as keys, so no stale references stay behind.
 */
package quarovan.collection.old;

public class ObjectObjectMap<K, V> extends AbstractObjectMap<K> {

	/**
	 * The cast is unchecked because a generic array cannot be created; vals is private, so its
	 * Object[] runtime type never reaches a caller.
	 */
	@SuppressWarnings("unchecked")
	private V[] vals = (V[]) new Object[0];

	public final void put(K key, V val) {
		int index = this.getIndexOfKey(key);
		if (index == -1) {
			this.insertSlot(index = this.getInsertForKey(key));
		}

		keys[index] = key;
		vals[index] = val;
	}

	public final V get(K key, V def) {
		int index = this.getIndexOfKey(key);
		if (index == -1)
			return def;

		return vals[index];
	}

	public final V get(K key) {
		int index = this.getIndexOfKey(key);
		if (index == -1) {
			throw new IllegalArgumentException("Key not found: " + key);
		}

		return vals[index];
	}

	@Override
	public final void clear() {
		for (int i = 0; i < count; i++) {
			keys[i] = null;
			vals[i] = null;
		}
		super.clear();
	}

	@Override
	final void insertSlot(int pos) {
		if (count == keys.length) {
			Object[] newKeys = new Object[count == 0 ? 2 : keys.length * 2];
			System.arraycopy(keys, 0, newKeys, 0, keys.length);
			keys = newKeys;

			Object[] newVals = new Object[count == 0 ? 2 : vals.length * 2];
			System.arraycopy(vals, 0, newVals, 0, vals.length);
			vals = (V[]) newVals;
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
		// The vacated value slot is nulled as well, just like the key.
		vals[count] = null;
	}
}
