/*
 * Maps short keys to boolean values using the inherited short keys array and a parallel boolean
 * array, with each entry at one index in both. Lookup goes through getIndexOfKey. A new key is
 * placed at the position from getInsertForKey after insertSlot shifts the later entries.
 */
package quarovan.collection.old;

public class ShortBooleanMap extends AbstractShortMap {

	private boolean[] vals = new boolean[0];

	public final void put(short key, boolean val) {
		int index = this.getIndexOfKey(key);
		if (index == -1) {
			this.insertSlot(index = this.getInsertForKey(key));
		}

		keys[index] = key;
		vals[index] = val;
	}

	public final boolean get(short key, boolean def) {
		int index = this.getIndexOfKey(key);
		if (index == -1)
			return def;

		return vals[index];
	}

	public final boolean get(short key) {
		int index = this.getIndexOfKey(key);
		if (index == -1)
			throw new IllegalArgumentException("Key not found: " + key);

		return vals[index];
	}

	@Override
	final void insertSlot(int pos) {
		if (count == keys.length) {
			short[] newKeys = new short[count == 0 ? 2 : keys.length * 2];
			System.arraycopy(keys, 0, newKeys, 0, keys.length);
			keys = newKeys;

			boolean[] newVals = new boolean[count == 0 ? 2 : vals.length * 2];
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
		// No slot is cleared after the shift, since primitive keys and values hold no references;
		// the stale last entry sits at index count.
		count--;
		int len = count - pos;
		System.arraycopy(keys, pos + 1, keys, pos, len);
		System.arraycopy(vals, pos + 1, vals, pos, len);
	}
}
