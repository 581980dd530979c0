package quarovan.misc;

/**
 * Supplies one result of type R on demand and takes no argument.
 */
public interface Result<R> {
	public R get();
}
