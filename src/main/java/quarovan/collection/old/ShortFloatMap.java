/*
 * Keeps float values for short keys in the inherited short keys array and a parallel float array,
 * one index per entry. Every read and write looks the key up with getIndexOfKey. Only a put on a
 * new key changes the layout, through getInsertForKey and insertSlot.
 */
package quarovan.collection.old;

public class ShortFloatMap extends AbstractShortMap {

	private float[] vals = new float[0];

	public final void put(short key, float val) {
		int index = this.getIndexOfKey(key);
		if (index == -1) {
			this.insertSlot(index = this.getInsertForKey(key));
		}

		keys[index] = key;
		vals[index] = val;
	}

	public final float get(short key, float def) {
		int index = this.getIndexOfKey(key);
		if (index == -1)
			return def;

		return vals[index];
	}

	public final float get(short key) {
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

			float[] newVals = new float[count == 0 ? 2 : vals.length * 2];
			System.arraycopy(vals, 0, newVals, 0, vals.length);
			vals = newVals;
		}

		if (count != 0) {
			// Moves the count - pos entries from pos up by one so pos is free; with count 4 and
			// pos 4 nothing moves.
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
	}
}
