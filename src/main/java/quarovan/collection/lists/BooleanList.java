/*
 * Growable list of primitive booleans, backed by an array that starts with 8 slots; only the first
 * size slots hold elements. Appends and inserts grow the array by doubling through ensureCapacity,
 * removals shift later elements left, and shrink trims the array to exactly size.
 */
package quarovan.collection.lists;

import java.util.Random;

public class BooleanList
{
	private int size;
	/**
	 * Slots at index size and above keep leftover values and are never read by get, which checks
	 * against size.
	 */
	private boolean[] data = new boolean[8];

	public final void clear()
	{
		this.size = 0;
	}

	/**
	 * Doubles the length until it reaches capacity, e.g. length 8 and capacity 20 go 16 then 32;
	 * all old slots are copied over.
	 */
	public final void ensureCapacity(int capacity)
	{
		if (capacity <= this.data.length) return;

		// shrink on an empty list leaves a zero-length array, and doubling zero would never grow,
		// so growth starts from 1.
		int newLength = this.data.length != 0 ? this.data.length : 1;

		while (capacity > newLength)
		{
			newLength <<= 1;
		}

		boolean[] newData = new boolean[newLength];

		System.arraycopy(this.data, 0, newData, 0, this.data.length);

		this.data = newData;
	}

	public final void add(boolean val)
	{
		this.ensureCapacity(this.size + 1);

		this.data[this.size++] = val;
	}

	public final void set(int index, boolean val)
	{
		if (index < 0 || index >= this.size)
		{
			throw new IndexOutOfBoundsException("index=" + index + "/" + this.size);
		}

		this.data[index] = val;
	}

	public final void insert(int index, boolean val)
	{
		this.ensureCapacity(this.size + 1);

		// Moves slots index through size-1 one place right; System.arraycopy handles the overlap,
		// and index equal to size copies nothing, so the value is appended.
		System.arraycopy(this.data, index, this.data, index + 1, this.size - index);

		this.data[index] = val;
		this.size++;
	}

	public final boolean get(int index)
	{
		if (index < 0 || index >= this.size)
		{
			throw new IndexOutOfBoundsException("index=" + index + "/" + this.size);
		}

		return this.data[index];
	}

	/**
	 * Removes only the first matching element, shifting the rest left; returns false and leaves
	 * the list unchanged when there is no match.
	 */
	public final boolean remove(boolean val)
	{
		int index = this.indexOf(val);
		if (index == -1) return false;

		this.size--;

		for (int i = index; i < this.size; i++)
		{
			this.data[i] = this.data[i + 1];
		}

		return true;
	}

	public final boolean removeAt(int index)
	{
		boolean old = this.data[index];

		this.size--;

		for (int i = index; i < this.size; i++)
		{
			this.data[i] = this.data[i + 1];
		}

		return old;
	}

	/**
	 * Trims the array to exactly size slots, which is zero length for an empty list.
	 */
	public final void shrink()
	{
		if (this.size == this.data.length) return;

		boolean[] newData = new boolean[this.size];

		System.arraycopy(this.data, 0, newData, 0, this.size);

		this.data = newData;
	}

	public final boolean contains(boolean val)
	{
		if (this.indexOf(val) != -1) return true;
		return false;
	}

	public final int indexOf(boolean val)
	{
		for (int i = 0; i < this.size; i++)
		{
			if (this.data[i] == val)
				return i;
		}

		return -1;
	}

	public final int size()
	{
		return this.size;
	}

	/**
	 * Swaps each slot i with a random slot from i to size-1, a Fisher-Yates pass; e.g. with size
	 * 3, step 0 picks from 0..2 and step 2 can only pick 2. An empty list does nothing.
	 */
	public final void shuffle(Random random)
	{
		for (int i = 0; i < this.size; i++)
		{
			int randomIndex = i + random.nextInt(this.size - i);
			int currentIndex = i;

			boolean tmp = this.data[randomIndex];
			this.data[randomIndex] = this.data[currentIndex];
			this.data[currentIndex] = tmp;
		}

	}

	public final boolean[] toArray()
	{
		boolean[] arr = new boolean[this.size];

		System.arraycopy(this.data, 0, arr, 0, this.size);

		return arr;
	}

	/**
	 * Reuses dst when it has room, leaving its slots past size untouched; otherwise returns a new
	 * array of exactly size.
	 */
	public final boolean[] toArray(boolean[] dst)
	{
		if (dst.length < this.size)
		{
			dst = new boolean[this.size];
		}

		System.arraycopy(this.data, 0, dst, 0, this.size);

		return dst;
	}
}
