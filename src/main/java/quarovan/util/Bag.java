/*
 * Keeps its items in the first size slots of a backing array that doubles when full. A take fills
 * the hole with the last item, so removal needs no shifting, but the indices of the remaining
 * items can change.
 */
package quarovan.util;

import java.util.Arrays;

/**
 * Unordered list: take moves the last element into the freed slot.
 */
public class Bag<T> {
	private Object[] items = new Object[8];
	private int size;

	public void put(T item) {
		// Growing by size doubles the array, e.g. 8 to 16. The array starts at 8 and never
		// shrinks, so it never grows by zero.
		if (this.size == this.items.length)
			this.items = ArrayUtil.growBy(this.items, this.size);
		this.items[this.size++] = item;
	}

	@SuppressWarnings("unchecked")
	public T get(int index) {
		if (index >= this.size)
			throw new IndexOutOfBoundsException(index + " >= " + this.size);
		return (T) this.items[index];
	}

	public T take(int index) {
		T item = this.get(index);
		this.items[index] = this.items[--this.size];
		this.items[this.size] = null;
		return item;
	}

	public boolean take(T item) {
		int index = this.indexOf(item);
		if (index == -1)
			return false;
		this.take(index);
		return true;
	}

	public boolean contains(T item) {
		return this.indexOf(item) != -1;
	}

	/**
	 * Compares with item.equals, so a null argument to take(T) or contains throws
	 * NullPointerException.
	 */
	private int indexOf(T item) {
		for (int i = 0; i < this.size; i++)
			if (item.equals(this.items[i]))
				return i;
		return -1;
	}

	public int size() {
		return this.size;
	}

	public void clear() {
		Arrays.fill(this.items, 0, this.size, null);
		this.size = 0;
	}
}
