/*
 * Contract for walking primitive byte values; PrimitiveIteratorUtil implements it for arrays and
 * buffers.
 */
package quarovan.collection.iterators;

public interface ByteIterator
{
	public boolean hasNext();

	public byte next();

	public void remove();
}
