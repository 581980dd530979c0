/*
 * Contract for walking a sequence of primitive boolean values one at a time.
 */
package quarovan.collection.iterators;

public interface BooleanIterator
{
	public boolean hasNext();

	public boolean next();

	public void remove();
}
