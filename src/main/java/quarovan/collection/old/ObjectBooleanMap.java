/*
 * Maps keys of type K to boolean values in parallel arrays sharing each index; the inherited keys
 * array is a plain Object array, as insertSlot's reallocation shows. put looks a key up with
 * getIndexOfKey; on -1 it opens the slot chosen by getInsertForKey through insertSlot, then writes
 * both arrays. clear and removeSlot null the key references they drop, because here only keys hold
 * objects.
 */
package quarovan.collection.old;

public class ObjectBooleanMap<K> extends AbstractObjectMap<K> {
	private boolean[] vals = new boolean[0];

	public final void put(K key, boolean val) {
		int index = this.getIndexOfKey(key);
		if (index == -1)
			this.insertSlot(index = this.getInsertForKey(key));

		keys[index] = key;
		vals[index] = val;
	}

	public final boolean get(K key, boolean def) {
		int index = this.getIndexOfKey(key);
		return index == -1 ? def : vals[index];
	}

	public final boolean get(K key) {
		int index = this.getIndexOfKey(key);
		if (index == -1)
			throw new IllegalArgumentException("Key not found: " + key);

		return vals[index];
	}

	@Override
	public final void clear() {
		// Nulls each live key, at indices below count, before the superclass clear runs, so those
		// objects can be collected.
		for (int i = 0; i < count; i++)
			keys[i] = null;

		super.clear();
	}

	@Override
	final void insertSlot(int pos) {
		// A full map grows both arrays: length 2 from empty, otherwise double; new boolean slots
		// start false.
		if (count == keys.length) {
			Object[] newKeys = new Object[count == 0 ? 2 : keys.length * 2];
			System.arraycopy(keys, 0, newKeys, 0, keys.length);
			keys = newKeys;

			boolean[] newVals = new boolean[count == 0 ? 2 : vals.length * 2];
			System.arraycopy(vals, 0, newVals, 0, vals.length);
			vals = newVals;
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
		// Decrementing first makes len the number of entries after pos; the vacated last key slot
		// is nulled so the removed key can be collected.
		count--;
		int len = count - pos;
		System.arraycopy(keys, pos + 1, keys, pos, len);
		System.arraycopy(vals, pos + 1, vals, pos, len);
		keys[count] = null;
	}
}
