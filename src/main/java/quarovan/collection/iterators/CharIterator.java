/*
 * Contract for stepping through primitive char values, with a remove hook.
 */
package quarovan.collection.iterators;

public interface CharIterator
{
	public boolean hasNext();

	public char next();

	public void remove();
}
