/*
 * Contract for walking primitive double values; PrimitiveIteratorUtil supplies array and buffer
 * versions.
 */
package quarovan.collection.iterators;

public interface DoubleIterator
{
	public boolean hasNext();

	public double next();

	public void remove();
}
