/*
 * Contract for walking primitive long values; PrimitiveIteratorUtil builds array and buffer
 * versions.
 */
package quarovan.collection.iterators;

public interface LongIterator
{
	public boolean hasNext();

	public long next();

	public void remove();
}
