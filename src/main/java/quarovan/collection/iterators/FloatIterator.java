/*
 * Contract for walking primitive float values; implemented over arrays and buffers elsewhere.
 */
package quarovan.collection.iterators;

public interface FloatIterator
{
	public boolean hasNext();

	public float next();

	public void remove();
}
