/*
 * Tracks garbage collection by comparing each collector's cumulative count and time with the
 * values seen on the previous poll. poll appends time deltas to a shared list, lastTimes drains
 * that list, and poller repeats poll on a background thread.
 */
package engine2.tune;

import quarovan.util.HighLevel;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GarbageCollectorPoller {

	static class Usage {

		public long count;
		public long time;
	}

	/**
	 * Each Usage starts at zero, so the first poll reports all collection since the JVM started.
	 */
	private static final Map<GarbageCollectorMXBean, Usage> bean2usage = new HashMap<GarbageCollectorMXBean, Usage>();
	/**
	 * The poller thread appends to this list while callers drain it, so both sides lock on the
	 * list itself.
	 */
	private static List<Long> lastTimes;
	static {
		for (GarbageCollectorMXBean bean : ManagementFactory.getGarbageCollectorMXBeans()) {
			System.out.println("GarbageCollectorMXBean: " + bean.getName());
			bean2usage.put(bean, new Usage());
		}
		lastTimes = new ArrayList<Long>();
	}

	public static void poller(final long interval) {
		Runnable task = new Runnable() {

			@Override
			public void run() {
				while (true) {
					poll();
					HighLevel.sleep(interval);
				}
			}
		};
		Thread thread = new Thread(task);
		thread.setName("GC poller");
		// As a daemon, the endless loop does not keep the JVM running.
		thread.setDaemon(true);
		thread.start();
	}

	// returns the GC time deltas gathered since the previous call and clears them
	public static List<Long> lastTimes() {
		List<Long> copy;
		synchronized (lastTimes) {
			copy = new ArrayList<Long>();
			copy.addAll(lastTimes);
			lastTimes.clear();
		}
		return copy;
	}

	public static void poll() {
		for (Map.Entry<GarbageCollectorMXBean, Usage> entry : bean2usage.entrySet()) {
			long count = entry.getKey().getCollectionCount();
			long time = entry.getKey().getCollectionTime();
			long deltaCount = count - entry.getValue().count;
			long deltaTime = time - entry.getValue().time;
			// A delta is recorded when either count or time changed, so a collection under one
			// millisecond adds 0, though it is not printed.
			if (!(deltaTime == 0 && deltaCount == 0)) {
				synchronized (lastTimes) {
					lastTimes.add(deltaTime);
				}
			}
			entry.getValue().count = count;
			entry.getValue().time = time;
			if (deltaCount != 0 && deltaTime != 0)
				System.out.println("GC: " + deltaCount + "x took " + deltaTime + "ms");
		}
	}
}
