package quarovan.time;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IntervalTest {
	@Test
	public void hasPassedKeepsTheSchedule() throws Exception {
		Interval interval = new Interval(400);
		assertFalse(interval.hasPassed());
		Thread.sleep(600);
		assertTrue(interval.hasPassed());
		// Right after a pass the next moment lies one period further on, at 800 ms.
		assertFalse(interval.hasPassed());
		// The next moment is 800 ms after construction, not a full period after the last check.
		Thread.sleep(300);
		assertTrue(interval.hasPassed());
	}

	@Test
	public void hasPassedAndMakeItLaterCountsFromTheCheck() throws Exception {
		Interval interval = new Interval(400);
		assertFalse(interval.hasPassedAndMakeItLater());
		Thread.sleep(600);
		assertTrue(interval.hasPassedAndMakeItLater());
		// The next moment is 400 ms after the check at 600 ms.
		Thread.sleep(300);
		// At 900 ms the next moment is 1000 ms (600 + 400), so this is still early.
		assertFalse(interval.hasPassedAndMakeItLater());
		Thread.sleep(200);
		assertTrue(interval.hasPassedAndMakeItLater());
	}
}
