package quarovan.time;

/**
 * A period in milliseconds, counted from construction.
 */
public class Interval {
	private final long millis;
	private long next;

	public Interval(long millis) {
		this.millis = millis;
		this.next = now() + millis;
	}

	/**
	 * True once per period. The next moment stays on the schedule counted from construction;
	 * periods missed entirely are skipped.
	 */
	public boolean hasPassed() {
		long now = now();
		if (now < this.next)
			return false;
		// Whole missed periods are skipped. With a period of 100 and next at 100, a call at 350
		// moves next to 400.
		while (this.next <= now)
			this.next += this.millis;
		return true;
	}

	/**
	 * True when the period has passed; the next moment is then a full period from now.
	 */
	public boolean hasPassedAndMakeItLater() {
		long now = now();
		if (now < this.next)
			return false;
		this.next = now + this.millis;
		return true;
	}

	private static long now() {
		// nanoTime does not follow wall clock changes, so setting the clock does not shift the
		// schedule.
		return System.nanoTime() / 1000000L;
	}
}
