/*
 * Samples the CPU time of each thread through the JVM thread management bean on a background
 * thread. Each interval it prints how many whole milliseconds each thread used since the previous
 * sample.
 */
package quarovan.misc;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.HashMap;
import java.util.Map;

public class Prof {
	/**
	 * Starts a daemon thread that prints, every interval, the CPU time each live thread used in
	 * it (threads that used none are left out).
	 */
	public static void startPrinter(final long intervalMillis) {
		final ThreadMXBean bean = ManagementFactory.getThreadMXBean();

		Thread printer = new Thread("Prof") {
			@Override
			public void run() {
				// The previous sample's CPU time, keyed by thread id; a thread not in it counts
				// from zero, so the first sample it appears in shows its whole CPU time so far.
				Map<Long, Long> last = new HashMap<Long, Long>();

				while (true) {
					try {
						Thread.sleep(intervalMillis);
					} catch (InterruptedException exc) {
						// Interrupting the printer ends it.
						return;
					}

					Map<Long, Long> now = new HashMap<Long, Long>();
					StringBuilder line = new StringBuilder("Prof " + intervalMillis + "ms:");

					for (ThreadInfo info : bean.getThreadInfo(bean.getAllThreadIds())) {
						// A thread that ended between listing ids and fetching info yields null.
						if (info == null)
							continue;

						long cpu = bean.getThreadCpuTime(info.getThreadId());
						// A negative value means CPU time is unavailable for this thread, for
						// example when measurement is disabled or the thread is no longer alive.
						if (cpu < 0)
							continue;

						now.put(info.getThreadId(), cpu);
						Long before = last.get(info.getThreadId());
						// Nanoseconds are truncated to milliseconds; for example, 2500000 ns
						// becomes 2.
						long used = (cpu - (before == null ? 0 : before)) / 1000000;

						if (used > 0)
							line.append(" [").append(info.getThreadName()).append("] ").append(used).append("ms");
					}

					// Only threads seen in this round are kept, so threads that ended drop out of
					// the next comparison.
					last = now;
					System.out.println(line);
				}
			}
		};
		// As a daemon thread it never keeps the JVM running on its own.
		printer.setDaemon(true);
		printer.start();
	}
}
