package quarovan.misc;

/**
 * Supplies one int result on demand and takes no argument.
 */
public interface IntResult {
	public int get();
}
