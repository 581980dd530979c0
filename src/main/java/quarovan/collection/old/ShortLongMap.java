/*
 * Associates short keys with long values using the inherited short keys array and a parallel long
 * array, kept aligned by index. Lookups use getIndexOfKey. Insertions take their position from
 * getInsertForKey and call insertSlot before writing.
 */
package quarovan.collection.old;

public class ShortLongMap extends AbstractShortMap {

	private long[] vals = new long[0];

	public final void put(short key, long val) {
		int index = this.getIndexOfKey(key);
		if (index == -1) {
			this.insertSlot(index = this.getInsertForKey(key));
		}

		keys[index] = key;
		vals[index] = val;
	}

	public final long get(short key, long def) {
		int index = this.getIndexOfKey(key);
		if (index == -1)
			return def;

		return vals[index];
	}

	public final long get(short key) {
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

			long[] newVals = new long[count == 0 ? 2 : vals.length * 2];
			System.arraycopy(vals, 0, newVals, 0, vals.length);
			vals = newVals;
		}

		// An empty map has nothing to shift; otherwise entries at pos..count-1 move up by one, so
		// count 5 and pos 2 moves three.
		if (count != 0) {
			int len = count - pos;
			System.arraycopy(keys, pos, keys, pos + 1, len);
			System.arraycopy(vals, pos, vals, pos + 1, len);
		}

		count++;
	}

	@Override
	final void removeSlot(int pos) {
		// No slot is cleared afterward, since primitive arrays hold no references.
		count--;
		int len = count - pos;
		System.arraycopy(keys, pos + 1, keys, pos, len);
		System.arraycopy(vals, pos + 1, vals, pos, len);
	}
}
