/*
 * Maps byte keys to object values of type V, keeping values in an Object array index-aligned with
 * the inherited keys array and its count of used slots. Unlike the primitive maps, it overrides
 * clear to drop value references before the base class clear runs.
 */
package quarovan.collection.old;

public class ByteObjectMap<V> extends AbstractByteMap {
	/**
	 * The array is an Object[] at run time. The unchecked cast holds because V is erased and the
	 * array is never handed out as V[].
	 */
	@SuppressWarnings("unchecked")
	private V[] vals = (V[]) new Object[0];

	public final void put(byte key, V val) {
		int index = this.getIndexOfKey(key);

		if (index == -1) {
			this.insertSlot(index = this.getInsertForKey(key));
		}

		this.keys[index] = key;
		this.vals[index] = val;
	}

	public final V get(byte key, V def) {
		int index = this.getIndexOfKey(key);
		return (index == -1) ? def : this.vals[index];
	}

	public final V get(byte key) {
		int index = this.getIndexOfKey(key);

		if (index == -1) {
			throw new IllegalArgumentException("Key not found: " + key);
		}

		return this.vals[index];
	}

	@Override
	public final void clear() {
		// Only the first count slots can hold references, so the loop stops there before handing
		// off to the base clear.
		for (int i = 0; i < this.count; i++) {
			this.vals[i] = null;
		}

		super.clear();
	}

	@Override
	@SuppressWarnings("unchecked")
	final void insertSlot(int pos) {
		if (this.count == this.keys.length) {
			byte[] keys0 = new byte[this.count == 0 ? 2 : this.keys.length * 2];
			System.arraycopy(this.keys, 0, keys0, 0, this.keys.length);
			this.keys = keys0;

			Object[] vals0 = new Object[this.count == 0 ? 2 : this.vals.length * 2];
			System.arraycopy(this.vals, 0, vals0, 0, this.vals.length);
			this.vals = (V[]) vals0;
		}

		if (this.count != 0) {
			int len = this.count - pos;
			System.arraycopy(this.keys, pos, this.keys, pos + 1, len);
			System.arraycopy(this.vals, pos, this.vals, pos + 1, len);
		}

		this.count++;
	}

	@Override
	final void removeSlot(int pos) {
		// Decrement first so len counts entries after pos; the vacated last slot is nulled so the
		// removed value can be collected.
		this.count--;

		int len = this.count - pos;
		System.arraycopy(this.keys, pos + 1, this.keys, pos, len);
		System.arraycopy(this.vals, pos + 1, this.vals, pos, len);
		this.vals[this.count] = null;
	}
}
