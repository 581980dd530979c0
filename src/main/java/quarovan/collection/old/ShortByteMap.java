/*
 * Associates short keys with byte values in two parallel arrays, the inherited short keys and
 * vals, aligned by index. put, get with a default and the throwing get each resolve the key
 * through getIndexOfKey first.
 */
package quarovan.collection.old;

public class ShortByteMap extends AbstractShortMap {

	private byte[] vals = new byte[0];

	public final void put(short key, byte val) {
		int index = this.getIndexOfKey(key);
		if (index == -1) {
			// A miss opens a slot at the insert position and reuses it as index, so the writes
			// below fill that new slot.
			this.insertSlot(index = this.getInsertForKey(key));
		}

		keys[index] = key;
		vals[index] = val;
	}

	public final byte get(short key, byte def) {
		int index = this.getIndexOfKey(key);
		if (index == -1)
			return def;

		return vals[index];
	}

	public final byte get(short key) {
		int index = this.getIndexOfKey(key);
		if (index == -1)
			throw new IllegalArgumentException("Key not found: " + key);

		return vals[index];
	}

	@Override
	final void insertSlot(int pos) {
		// Full arrays grow together: 0 to 2, then 4, then 8, and so on as each one fills.
		if (count == keys.length) {
			short[] newKeys = new short[count == 0 ? 2 : keys.length * 2];
			System.arraycopy(keys, 0, newKeys, 0, keys.length);
			keys = newKeys;

			byte[] newVals = new byte[count == 0 ? 2 : vals.length * 2];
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
	}
}
