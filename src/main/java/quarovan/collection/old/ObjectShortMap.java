/*
 * Stores short values for object keys in the inherited keys array and a parallel short array that
 * shares each index. get(key, def) returns def on a miss, while get(key) throws. put overwrites in
 * place, or inserts through getInsertForKey and insertSlot.
 */
package quarovan.collection.old;

public class ObjectShortMap<K> extends AbstractObjectMap<K> {

	private short[] vals = new short[0];

	public final void put(K key, short val) {
		int index = this.getIndexOfKey(key);
		if (index == -1) {
			this.insertSlot(index = this.getInsertForKey(key));
		}

		keys[index] = key;
		vals[index] = val;
	}

	public final short get(K key, short def) {
		int index = this.getIndexOfKey(key);
		if (index == -1)
			return def;

		return vals[index];
	}

	public final short get(K key) {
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
		}
		super.clear();
	}

	@Override
	final void insertSlot(int pos) {
		if (count == keys.length) {
			Object[] newKeys = new Object[count == 0 ? 2 : keys.length * 2];
			System.arraycopy(keys, 0, newKeys, 0, keys.length);
			keys = newKeys;

			short[] newVals = new short[count == 0 ? 2 : vals.length * 2];
			System.arraycopy(vals, 0, newVals, 0, vals.length);
			vals = newVals;
		}

		// With count 0 there is nothing to shift; otherwise count - pos entries move right by one,
		// so count 2 and pos 0 moves both.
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
		// Releases the key reference left in the vacated last slot.
		keys[count] = null;
	}
}
