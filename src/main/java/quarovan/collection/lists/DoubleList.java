/*
 * Growable list of primitive doubles over an array that starts at 8 slots; size counts the slots
 * in use. Growth doubles the array through ensureCapacity, removals shift later values left, and
 * lookups compare with ==, following Java's floating-point equality.
 */
package quarovan.collection.lists;

import java.util.Random;

public class DoubleList
{
	private int size;
	/**
	 * Initial 8 slots; values at index size or above are leftovers and are never read by get.
	 */
	private double[] data = new double[8];

	public final void clear()
	{
		this.size = 0;
	}

	public final void ensureCapacity(int capacity)
	{
		if (capacity <= this.data.length) return;

		// Growth starts from 1 when the array is empty after shrink, since doubling zero would
		// never reach capacity; e.g. capacity 5 from length 0 goes 1, 2, 4, 8.
		int newLength = this.data.length != 0 ? this.data.length : 1;

		while (capacity > newLength)
		{
			newLength <<= 1;
		}

		double[] newData = new double[newLength];

		// Copies every old slot, including leftovers past size, which stay unreachable.
		System.arraycopy(this.data, 0, newData, 0, this.data.length);

		this.data = newData;
	}

	public final void add(double val)
	{
		this.ensureCapacity(this.size + 1);

		this.data[this.size++] = val;
	}

	public final void set(int index, double val)
	{
		if (index < 0 || index >= this.size)
		{
			throw new IndexOutOfBoundsException("index=" + index + "/" + this.size);
		}

		this.data[index] = val;
	}

	public final void insert(int index, double val)
	{
		this.ensureCapacity(this.size + 1);

		// Opens a gap at index by moving the tail right; index equal to size copies nothing and
		// appends.
		System.arraycopy(this.data, index, this.data, index + 1, this.size - index);

		this.data[index] = val;
		this.size++;
	}

	public final double get(int index)
	{
		if (index < 0 || index >= this.size)
		{
			throw new IndexOutOfBoundsException("index=" + index + "/" + this.size);
		}

		return this.data[index];
	}

	/**
	 * Uses indexOf, so a NaN value is never found and remove returns false; 0.0 and -0.0 match
	 * each other.
	 */
	public final boolean remove(double val)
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

	public final double removeAt(int index)
	{
		double old = this.data[index];

		this.size--;

		for (int i = index; i < this.size; i++)
		{
			this.data[i] = this.data[i + 1];
		}

		return old;
	}

	public final void shrink()
	{
		if (this.size == this.data.length) return;

		double[] newData = new double[this.size];

		System.arraycopy(this.data, 0, newData, 0, this.size);

		this.data = newData;
	}

	public final boolean contains(double val)
	{
		if (this.indexOf(val) != -1) return true;
		return false;
	}

	/**
	 * Compares with ==, so NaN never matches, even a NaN in the list, and 0.0 matches -0.0.
	 */
	public final int indexOf(double val)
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
	 * Fisher-Yates pass: slot i swaps with a random slot from i to size-1, and the last step
	 * always swaps a slot with itself.
	 */
	public final void shuffle(Random random)
	{
		for (int i = 0; i < this.size; i++)
		{
			int randomIndex = i + random.nextInt(this.size - i);
			int currentIndex = i;

			double tmp = this.data[randomIndex];
			this.data[randomIndex] = this.data[currentIndex];
			this.data[currentIndex] = tmp;
		}

	}

	public final double[] toArray()
	{
		double[] arr = new double[this.size];

		System.arraycopy(this.data, 0, arr, 0, this.size);

		return arr;
	}

	/**
	 * Fills dst in place when it has at least size slots and returns it; slots of dst past size
	 * keep their old values.
	 */
	public final double[] toArray(double[] dst)
	{
		if (dst.length < this.size)
		{
			dst = new double[this.size];
		}

		System.arraycopy(this.data, 0, dst, 0, this.size);

		return dst;
	}
}
