/*
 * Maps int keys to long values in parallel arrays, where the inherited keys and the local vals
 * form one entry at each index. put looks a key up with getIndexOfKey; on -1 it opens the slot
 * chosen by getInsertForKey through insertSlot, then writes both arrays. Both slot methods shift
 * the two arrays together so pairs stay aligned.
 */
package quarovan.collection.old;

public class IntLongMap extends AbstractIntMap {
	private long[] vals = new long[0];

	public final void put(int key, long val) {
		int index = this.getIndexOfKey(key);
		if (index == -1)
			this.insertSlot(index = this.getInsertForKey(key));

		keys[index] = key;
		vals[index] = val;
	}

	public final long get(int key, long def) {
		int index = this.getIndexOfKey(key);
		return index == -1 ? def : vals[index];
	}

	public final long get(int key) {
		int index = this.getIndexOfKey(key);
		if (index == -1)
			throw new IllegalArgumentException("Key not found: " + key);

		return vals[index];
	}

	@Override
	final void insertSlot(int pos) {
		// Once count reaches keys.length both arrays are replaced: from empty each gets length 2,
		// otherwise each doubles, so a full 4 grows to 8.
		if (count == keys.length) {
			int[] newKeys = new int[count == 0 ? 2 : keys.length * 2];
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
		// With count 3 and pos 0, count drops to 2 and the two later entries move down one index.
		count--;
		int len = count - pos;
		System.arraycopy(keys, pos + 1, keys, pos, len);
		System.arraycopy(vals, pos + 1, vals, pos, len);
	}
}
