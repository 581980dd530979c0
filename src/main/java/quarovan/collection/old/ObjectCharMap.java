/*
 * Maps object keys to char values with the inherited keys array and a parallel vals array, where
 * entry i sits at index i of both. Lookups go through getIndexOfKey. A missing key gets its index
 * from getInsertForKey, and insertSlot opens that index in both arrays before put writes to it.
 */
package quarovan.collection.old;

public class ObjectCharMap<K> extends AbstractObjectMap<K> {

	private char[] vals = new char[0];

	public final void put(K key, char val) {
		int index = this.getIndexOfKey(key);
		if (index == -1) {
			this.insertSlot(index = this.getInsertForKey(key));
		}

		keys[index] = key;
		vals[index] = val;
	}

	public final char get(K key, char def) {
		int index = this.getIndexOfKey(key);
		if (index == -1)
			return def;

		return vals[index];
	}

	public final char get(K key) {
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
		// Full arrays are replaced together: from empty to length 2, otherwise to twice their
		// length.
		if (count == keys.length) {
			Object[] newKeys = new Object[count == 0 ? 2 : keys.length * 2];
			System.arraycopy(keys, 0, newKeys, 0, keys.length);
			keys = newKeys;

			char[] newVals = new char[count == 0 ? 2 : vals.length * 2];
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
		// With count 5 and pos 1, count drops to 4, entries 2..4 move to 1..3, and keys[4] is
		// nulled.
		count--;
		int len = count - pos;
		System.arraycopy(keys, pos + 1, keys, pos, len);
		System.arraycopy(vals, pos + 1, vals, pos, len);
		keys[count] = null;
	}
}
