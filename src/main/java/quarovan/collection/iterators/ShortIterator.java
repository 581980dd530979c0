package quarovan.collection.iterators;

/**
 * Like java.util.Iterator, but yields primitive short values without boxing. The implementations
 * in PrimitiveIteratorUtil throw on remove.
 */
public interface ShortIterator
{
	public boolean hasNext();

	public short next();

	public void remove();
}
