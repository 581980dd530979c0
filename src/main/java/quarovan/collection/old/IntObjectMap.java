/*
 * Maps int keys to values of type V in parallel arrays sharing each index. vals is created as an
 * Object array and cast, so at runtime it stays Object[]. put looks a key up with getIndexOfKey;
 * on -1 it opens the slot chosen by getInsertForKey through insertSlot, then writes both arrays.
 * clear and removeSlot null the value references they drop.
 */
package quarovan.collection.old;

public class IntObjectMap<V> extends AbstractIntMap {
	@SuppressWarnings("unchecked")
	private V[] vals = (V[]) new Object[0];

	public final void put(int key, V val) {
		int index = this.getIndexOfKey(key);
		if (index == -1)
			this.insertSlot(index = this.getInsertForKey(key));

		keys[index] = key;
		vals[index] = val;
	}

	public final V get(int key, V def) {
		int index = this.getIndexOfKey(key);
		return index == -1 ? def : vals[index];
	}

	public final V get(int key) {
		int index = this.getIndexOfKey(key);
		if (index == -1)
			throw new IllegalArgumentException("Key not found: " + key);

		return vals[index];
	}

	@Override
	public final void clear() {
		// Nulls each live value, at indices below count, before the superclass clear runs, so
		// those objects can be collected.
		for (int i = 0; i < count; i++)
			vals[i] = null;

		super.clear();
	}

	@Override
	@SuppressWarnings("unchecked")
	final void insertSlot(int pos) {
		// A full map grows both arrays: from empty to length 2, otherwise doubling, so 2 becomes
		// 4.
		if (count == keys.length) {
			int[] newKeys = new int[count == 0 ? 2 : keys.length * 2];
			System.arraycopy(keys, 0, newKeys, 0, keys.length);
			keys = newKeys;

			Object[] newVals = new Object[count == 0 ? 2 : vals.length * 2];
			System.arraycopy(vals, 0, newVals, 0, vals.length);
			vals = (V[]) newVals;
		}
		if (count != 0) {
			// Entries from pos to count-1 move up one index to free pos; with count 3 and pos 1,
			// two entries move.
			int len = count - pos;
			System.arraycopy(keys, pos, keys, pos + 1, len);
			System.arraycopy(vals, pos, vals, pos + 1, len);
		}
		count++;
	}

	@Override
	final void removeSlot(int pos) {
		// Decrementing first makes len the number of entries after pos; the vacated last value
		// slot is nulled so the removed value can be collected.
		count--;
		int len = count - pos;
		System.arraycopy(keys, pos + 1, keys, pos, len);
		System.arraycopy(vals, pos + 1, vals, pos, len);
		vals[count] = null;
	}
}
