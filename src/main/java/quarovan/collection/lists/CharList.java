/*
 * Growable list of primitive chars over an array that starts at 8 slots, with size marking how
 * many are in use. Adding grows the array by doubling, removing shifts later chars left, and
 * shrink fits the array to size.
 */
package quarovan.collection.lists;

import java.util.Random;

public class CharList
{
	private int size;
	/**
	 * Only slots 0 to size-1 are elements; later slots may still hold old values.
	 */
	private char[] data = new char[8];

	/**
	 * Keeps the array and its old contents; they become unreachable because get checks against
	 * size.
	 */
	public final void clear()
	{
		this.size = 0;
	}

	/**
	 * Grows by repeated doubling, e.g. length 8 and capacity 9 give 16; it never shrinks the
	 * array.
	 */
	public final void ensureCapacity(int capacity)
	{
		if (capacity <= this.data.length) return;

		// A zero-length array, possible after shrink on an empty list, would stay zero under
		// doubling, so growth starts from 1.
		int newLength = this.data.length != 0 ? this.data.length : 1;

		while (capacity > newLength)
		{
			newLength <<= 1;
		}

		char[] newData = new char[newLength];

		System.arraycopy(this.data, 0, newData, 0, this.data.length);

		this.data = newData;
	}

	public final void add(char val)
	{
		this.ensureCapacity(this.size + 1);

		this.data[this.size++] = val;
	}

	public final void set(int index, char val)
	{
		if (index < 0 || index >= this.size)
		{
			throw new IndexOutOfBoundsException("index=" + index + "/" + this.size);
		}

		this.data[index] = val;
	}

	public final void insert(int index, char val)
	{
		this.ensureCapacity(this.size + 1);

		// Shifts the tail right by one; with index equal to size the copy length is zero and the
		// char is appended.
		System.arraycopy(this.data, index, this.data, index + 1, this.size - index);

		this.data[index] = val;
		this.size++;
	}

	public final char get(int index)
	{
		if (index < 0 || index >= this.size)
		{
			throw new IndexOutOfBoundsException("index=" + index + "/" + this.size);
		}

		return this.data[index];
	}

	/**
	 * Takes a char value, not an index; only its first occurrence is removed.
	 */
	public final boolean remove(char val)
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

	/**
	 * Expects index in 0..size-1; returns the removed char after closing the gap by shifting later
	 * chars left.
	 */
	public final char removeAt(int index)
	{
		char old = this.data[index];

		this.size--;

		for (int i = index; i < this.size; i++)
		{
			this.data[i] = this.data[i + 1];
		}

		return old;
	}

	/**
	 * Reallocates only when the array is larger than size; an exactly full array is kept.
	 */
	public final void shrink()
	{
		if (this.size == this.data.length) return;

		char[] newData = new char[this.size];

		System.arraycopy(this.data, 0, newData, 0, this.size);

		this.data = newData;
	}

	public final boolean contains(char val)
	{
		if (this.indexOf(val) != -1) return true;
		return false;
	}

	public final int indexOf(char val)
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
	 * For each i, picks a partner from i to size-1 and swaps; e.g. size 4 draws from 4, 3, 2, then
	 * 1 choices.
	 */
	public final void shuffle(Random random)
	{
		for (int i = 0; i < this.size; i++)
		{
			int randomIndex = i + random.nextInt(this.size - i);
			int currentIndex = i;

			char tmp = this.data[randomIndex];
			this.data[randomIndex] = this.data[currentIndex];
			this.data[currentIndex] = tmp;
		}

	}

	public final char[] toArray()
	{
		char[] arr = new char[this.size];

		System.arraycopy(this.data, 0, arr, 0, this.size);

		return arr;
	}

	/**
	 * The passed array is returned when its length is at least size; otherwise a new exact-size
	 * array is returned.
	 */
	public final char[] toArray(char[] dst)
	{
		if (dst.length < this.size)
		{
			dst = new char[this.size];
		}

		System.arraycopy(this.data, 0, dst, 0, this.size);

		return dst;
	}
}
