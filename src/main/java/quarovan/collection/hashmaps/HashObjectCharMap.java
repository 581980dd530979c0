/*
 * Maps object keys to char values by separate chaining. Hasher reduces a key's hash to the current
 * bit count, which picks one of 1 << bits groups. Each group keeps parallel key and value arrays,
 * searched linearly with equals. count stays equal to the sum of group sizes. When the per-group
 * average leaves fixed bounds, the table is rebuilt by reinserting all entries through put. The
 * key iterator walks the group array that existed at its creation.
 */
package quarovan.collection.hashmaps;

import quarovan.collection.iterators.ObjectIterator;
import quarovan.math.EasyMath;
import quarovan.util.ArrayUtil;
import quarovan.util.Hasher;

import java.util.NoSuchElementException;

public class HashObjectCharMap
{
	/**
	 * Entries across all groups; rebuild sizes its extraction arrays from it, so it must match the
	 * total of the group sizes.
	 */
	private int              count;
	/**
	 * Hash width; once constructed, the table holds 1 << bits groups.
	 */
	private int              bits;
	/**
	 * Empty initially so that the first rebuild from the constructor has nothing to copy.
	 */
	private HashGroup[]      groups = new HashGroup[0];

	/**
	 * Entries-per-group bounds: shrink below min_avg, aim for aim_avg in bestBits, grow above
	 * max_avg.
	 */
	private static final int min_avg = 2;
	private static final int aim_avg = 3;
	private static final int max_avg = 4;

	private class HashGroup
	{
		Object[] keys = new Object[2];
		char[] vals = new char[2];
		int size;

		/**
		 * Returns the replaced char, or 0 for a new key, which looks like a stored 0; the outer
		 * put tells inserts apart by the size change.
		 */
		char put(Object key, char val)
		{
			for (int i = 0; i < this.size; i++)
			{
				if (this.keys[i].equals(key))
				{
					char old = this.vals[i];
					this.vals[i] = val;
					return old;
				}
			}

			// Key and value arrays grow together by their current length, so indices stay aligned.
			if (this.size == this.keys.length)
			{
				this.keys = ArrayUtil.growBy(this.keys, this.keys.length);
				this.vals = ArrayUtil.growBy(this.vals, this.vals.length);
			}

			this.keys[this.size] = key;
			this.vals[this.size] = val;
			this.size += 1;

			return 0;
		}

		char remove(Object key)
		{
			for (int i = 0; i < this.size; i++)
			{
				if (this.keys[i].equals(key))
				{
					char old = this.vals[i];
					// Moves the last entry into the gap, so order inside a group changes.
					this.size -= 1;
					this.keys[i] = this.keys[this.size];
					this.vals[i] = this.vals[this.size];
					return old;
				}
			}

			throw new IllegalArgumentException("key not found: " + key);
		}

		char remove(Object key, char def)
		{
			for (int i = 0; i < this.size; i++)
			{
				if (this.keys[i].equals(key))
				{
					char old = this.vals[i];
					this.size -= 1;
					this.keys[i] = this.keys[this.size];
					this.vals[i] = this.vals[this.size];
					return old;
				}
			}

			return def;
		}

		/**
		 * For the iterator, which already knows the slot; it uses the same swap-with-last as
		 * remove.
		 */
		void removeAt(int off)
		{
			this.size -= 1;
			this.keys[off] = this.keys[this.size];
			this.vals[off] = this.vals[this.size];
		}

		char get(Object key)
		{
			for (int i = 0; i < this.size; i++)
			{
				if (this.keys[i].equals(key))
				{
					return this.vals[i];
				}
			}

			throw new IllegalArgumentException("key not found: " + key);
		}

		char get(Object key, char def)
		{
			for (int i = 0; i < this.size; i++)
			{
				if (this.keys[i].equals(key))
				{
					return this.vals[i];
				}
			}

			return def;
		}

		boolean has(Object key)
		{
			for (int i = 0; i < this.size; i++)
			{
				if (this.keys[i].equals(key))
				{
					return true;
				}
			}

			return false;
		}

		/**
		 * Only the size is reset; the arrays keep their capacity.
		 */
		void clear()
		{
			this.size = 0;
		}
	}

	public HashObjectCharMap()
	{
		// The default capacity is max_avg, which is 4, passed through bestBits.
		this(max_avg);
	}

	public HashObjectCharMap(int capacity)
	{
		this.rebuild(this.bestBits(capacity));
	}

	public char put(Object key, char val)
	{
		HashGroup group = this.groups[Hasher.hash(key, this.bits)];

		// An insert shows as a size change; the returned char cannot distinguish it.
		int s0 = group.size;
		char prev = group.put(key, val);
		int s1 = group.size;

		if (s1 != s0)
		{
			this.count += 1;
			// Grows past an average of max_avg: with bits 2, the 17th key exceeds 16 and rebuilds
			// into 8 groups; the new limit of 32 keeps reinsertion from rebuilding again.
			if (this.count > (max_avg << this.bits))
			{
				this.rebuild(this.bits + 1);
			}
		}

		return prev;
	}

	public char remove(Object key)
	{
		HashGroup group = this.groups[Hasher.hash(key, this.bits)];

		int s0 = group.size;
		// A missing key throws IllegalArgumentException, so the count change below follows only
		// real removals.
		char prev = group.remove(key);
		int s1 = group.size;

		if (s1 != s0)
		{
			this.count -= 1;
			// Shrinks under an average of min_avg when more than 4 entries remain: with bits 3,
			// dropping to 15 (under 16) rebuilds into 4 groups with a limit of 16.
			if (this.count > (max_avg) && this.count < (min_avg << this.bits))
			{
				this.rebuild(this.bits - 1);
			}
		}

		return prev;
	}

	public char remove(Object key, char def)
	{
		HashGroup group = this.groups[Hasher.hash(key, this.bits)];

		int s0 = group.size;
		// When the key is absent, def is returned and the size and count stay unchanged.
		char prev = group.remove(key, def);
		int s1 = group.size;

		if (s1 != s0)
		{
			this.count -= 1;
			if (this.count > (max_avg) && this.count < (min_avg << this.bits))
			{
				this.rebuild(this.bits - 1);
			}
		}

		return prev;
	}

	public char get(Object key)
	{
		return this.groups[Hasher.hash(key, this.bits)].get(key);
	}

	public char get(Object key, char def)
	{
		return this.groups[Hasher.hash(key, this.bits)].get(key, def);
	}

	public boolean has(Object key)
	{
		return this.groups[Hasher.hash(key, this.bits)].has(key);
	}

	public void clear()
	{
		for (int i = 0; i < this.groups.length; i++)
		{
			this.groups[i].clear();
		}
		this.count = 0;
	}

	public int size()
	{
		return this.count;
	}

	public void shrink()
	{
		// Rebuilds at the width that bestBits derives from the current count.
		this.rebuild(this.bestBits(this.count));
	}

	public ObjectIterator keyIterator()
	{
		// The iterator holds this array and keeps using it even if the map rebuilds later.
		final HashGroup[] local = this.groups;

		return new ObjectIterator()
		{
			int     groupIndex   = 0;
			// Starts at -1 so that the first next() moves to index 0.
			int     elementIndex = -1;
			boolean removed      = false;

			public boolean hasNext()
			{
				// Copies the cursor so that looking ahead changes nothing; empty groups are
				// skipped.
				int groupIndex = this.groupIndex;
				int elementIndex = this.elementIndex + 1;

				while (elementIndex >= local[groupIndex].size)
				{
					if (groupIndex + 1 >= local.length)
						return false;

					groupIndex += 1;
					elementIndex = 0;
				}

				return true;
			}

			public Object next()
			{
				// Resetting the flag permits one removal per returned key.
				this.removed = false;
				this.elementIndex += 1;

				while (this.elementIndex >= local[this.groupIndex].size)
				{
					if (this.groupIndex + 1 >= local.length)
						throw new NoSuchElementException();

					this.groupIndex += 1;
					this.elementIndex = 0;
				}

				return local[this.groupIndex].keys[this.elementIndex];
			}

			public void remove()
			{
				if (this.removed)
					throw new NoSuchElementException("selected item already removed");

				this.removed = true;

				local[this.groupIndex].removeAt(this.elementIndex);
				// The map's count is lowered directly; no shrink rebuild runs from here.
				HashObjectCharMap.this.count -= 1;

				// After the swap-with-last, this slot holds an unvisited entry, so stepping back
				// lets next() return it.
				this.elementIndex--;
			}
		};
	}

	private final int bestBits(int capacity)
	{
		// Aims near aim_avg per group: capacity divided by 3 goes to widthInBits, then the width
		// is clamped to 2..16 bits.
		int bits = EasyMath.widthInBits(capacity / aim_avg);
		bits = EasyMath.clamp(bits, 2, 16);

		return bits;
	}

	private final void rebuild(int bits)
	{
		// Updated first so that the put calls below hash into the new table.
		this.bits = bits;

		// extract
		Object[] keys = new Object[this.count];
		char[] vals = new char[this.count];

		// Gathers every entry from the old groups before they are replaced.
		int p = 0;
		for (int i = 0; i < this.groups.length; i++)
		{
			for (int k = 0; k < this.groups[i].size; k++)
			{
				keys[p] = this.groups[i].keys[k];
				vals[p] = this.groups[i].vals[k];
				p += 1;
			}
		}

		// Finding a different number of entries than count means the bookkeeping has diverged.
		if (p != keys.length || p != vals.length)
			throw new IllegalStateException("corrupt set");

		// rebuild/restore
		this.count = 0;

		int groupCount = 1 << bits;
		this.groups = new HashGroup[groupCount];
		for (int i = 0; i < this.groups.length; i++)
		{
			this.groups[i] = new HashGroup();
		}

		// put increments count for each entry again, hence the reset to zero above.
		for (int i = 0; i < keys.length; i++)
		{
			this.put(keys[i], vals[i]);
		}
	}
}
