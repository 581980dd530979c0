package quarovan.util;

public class HighLevel {
	/**
	 * Thread.sleep without the checked exception; an interrupt only ends the sleep early.
	 */
	public static void sleep(long millis) {
		try {
			// The interrupt flag stays cleared, because sleep clears it when it throws.
			Thread.sleep(millis);
		} catch (InterruptedException exc) {
			// ignored
		}
	}
}
