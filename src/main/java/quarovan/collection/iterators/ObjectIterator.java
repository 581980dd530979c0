/*
 * Generic iteration contract for reference elements of type E, with removal.
 */
package quarovan.collection.iterators;

public interface ObjectIterator<E>
{
	public boolean hasNext();

	public E next();

	public void remove();
}
