/*
 * Contract for walking primitive int values one at a time, unboxed.
 */
package quarovan.collection.iterators;

public interface IntIterator
{
	public boolean hasNext();

	public int next();

	public void remove();
}
