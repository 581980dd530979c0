package quarovan.util;

import java.util.Iterator;

public class IteratorUtil {
	/**
	 * Lets a for-each loop walk an iterator; the result can be walked only once.
	 */
	public static <T> Iterable<T> foreach(final Iterator<T> it) {
		return new Iterable<T>() {
			@Override
			public Iterator<T> iterator() {
				// Every call returns the same iterator, so a second loop finds nothing left.
				return it;
			}
		};
	}
}
