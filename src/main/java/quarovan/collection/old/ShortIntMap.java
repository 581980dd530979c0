/*
 * Maps short keys to int values with the inherited short keys array and a parallel int array that
 * shares indices. put overwrites an existing entry's value, or inserts a new slot first. get
 * either falls back to a default or throws IllegalArgumentException on a miss.
 */
package quarovan.collection.old;

public class ShortIntMap extends AbstractShortMap {

	private int[] vals = new int[0];

	public final void put(short key, int val) {
		int index = this.getIndexOfKey(key);
		if (index == -1) {
			this.insertSlot(index = this.getInsertForKey(key));
		}

		keys[index] = key;
		vals[index] = val;
	}

	public final int get(short key, int def) {
		int index = this.getIndexOfKey(key);
		if (index == -1)
			return def;

		return vals[index];
	}

	public final int get(short key) {
		int index = this.getIndexOfKey(key);
		if (index == -1)
			throw new IllegalArgumentException("Key not found: " + key);

		return vals[index];
	}

	@Override
	final void insertSlot(int pos) {
		if (count == keys.length) {
			// Both arrays are replaced in the same step; an empty map starts at capacity 2.
			short[] newKeys = new short[count == 0 ? 2 : keys.length * 2];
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
		// Count drops first so that len is the number of entries after pos.
		count--;
		int len = count - pos;
		System.arraycopy(keys, pos + 1, keys, pos, len);
		System.arraycopy(vals, pos + 1, vals, pos, len);
	}
}
