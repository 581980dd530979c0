/*
 * Maps object keys to long values, with keys in the inherited keys array and values at the same
 * index in vals. A put on a missing key asks getInsertForKey for a position, and insertSlot opens
 * it. An existing key keeps its slot and only its value changes.
 */
package quarovan.collection.old;

public class ObjectLongMap<K> extends AbstractObjectMap<K> {

	private long[] vals = new long[0];

	public final void put(K key, long val) {
		int index = this.getIndexOfKey(key);
		if (index == -1) {
			this.insertSlot(index = this.getInsertForKey(key));
		}

		keys[index] = key;
		vals[index] = val;
	}

	public final long get(K key, long def) {
		int index = this.getIndexOfKey(key);
		if (index == -1)
			return def;

		return vals[index];
	}

	public final long get(K key) {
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
			// Growth happens only when keys is full: to length 2 from empty, otherwise to twice
			// its length, with vals doubled in the same step.
			Object[] newKeys = new Object[count == 0 ? 2 : keys.length * 2];
			System.arraycopy(keys, 0, newKeys, 0, keys.length);
			keys = newKeys;

			long[] newVals = new long[count == 0 ? 2 : vals.length * 2];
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
