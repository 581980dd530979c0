/*
 * Runs a fixed-step loop until requestStop is called: update is due every 10 ms, and render is due
 * on a repeating cycle of frame intervals, with Display.update after each render. When neither
 * step is due it sleeps 1 ms. Each time the reporting Interval passes, it writes average times,
 * call counts, sound sources and recent garbage collections into the window title, then resets the
 * counters.
 */
package engine2.model;

import quarovan.text.TextValues;
import quarovan.time.Interval;

import engine2.sound.SoundMixer;
import engine2.sound.SoundSource;
import engine2.tune.GarbageCollectorPoller;

import java.util.List;

import org.lwjgl.opengl.Display;

public class GameLoop {
    /**
     * 1000/60 truncates to 16 and the next two entries to 17, so 16+17+17 = 50 ms per three frames
     * averages exactly 60 Hz.
     */
    public static final long[] HZ_60 = { (long) (1000 / 60.), (long) (1000 / 60. + 1), (long) (1000 / 60. + 1) };
    /**
     * 12 and 13 ms alternate, 25 ms per two frames, for 80 Hz.
     */
    public static final long[] HZ_80 = { (long) (1000 / 80.), (long) (1000 / 80. + 1) };

    static {
        // Sleeps as long as it can and restarts the sleep after any exception; as a daemon it
        // never keeps the JVM from exiting.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(Integer.MAX_VALUE);
                    } catch (Exception exc) {
                        // ignore
                    }
                }
            }
        };
        Thread t = new Thread(task);
        t.setDaemon(true);
        t.setName("sleeper");
        t.start();
    }

    private long[] hzArray = HZ_80;
    private int hzIndex = 0;

    public long renderInterval() {
        // Each call advances the cycle, so HZ_80 yields 12, 13, 12, 13 and so on.
        return this.hzArray[this.hzIndex++ % this.hzArray.length];
    }

    public long updateInterval() {
        return 10L;
    }

    private boolean requestedStop;

    public void requestStop() {
        this.requestedStop = true;
    }

    public boolean isStopRequested() {
        return this.requestedStop;
    }

    public void update(long now) {
        // nothing
    }

    public void render(long now) {
        // nothing
    }

    public static long now() {
        return System.nanoTime() / 1000000L;
    }

    public void loop() {
        long nextUpdate = now();
        long nextRender = now();

        int renderCount = 0;
        int updateCount = 0;

        long renderTime = 0;
        long updateTime = 0;

        Interval second = new Interval(1000L);

        while (!this.isStopRequested()) {
            long now = now();

            if (now < nextUpdate && now < nextRender) {
                try {
                    Thread.sleep(1L);
                    continue;
                } catch (Exception exc) {
                    exc.printStackTrace();
                    continue;
                }
            }

            if (now >= nextUpdate) {
                long t0 = now();
                this.update(now);
                long t1 = now();

                updateTime += (t1 - t0);
                updateCount += 1;

                // Advances from the schedule rather than from now, so after a stall update runs on
                // each pass until it catches up, keeping a fixed 10 ms step.
                nextUpdate += this.updateInterval();
            }

            if (now >= nextRender) {
                long t0 = now();
                this.render(now);
                Display.update();
                long t1 = now();

                renderTime += (t1 - t0);
                renderCount += 1;

                // Render skips missed frames instead of catching up: with nextRender 88, now 100
                // and intervals 12 then 13, it moves to 100, still due, then to 113.
                while (now >= nextRender) {
                    nextRender += this.renderInterval();
                }
            }

            if (second.hasPassed()) {
                // Average milliseconds per call; the counts shown as Hz are calls since the last
                // report.
                String renderTook = TextValues.formatNumber(renderTime / (double) renderCount, 2);
                String updateTook = TextValues.formatNumber(updateTime / (double) updateCount, 2);

                String sound;
                if (!SoundMixer.isAvailable()) {
                    sound = "unavailable";
                } else {
                    sound = SoundSource.getSourceCount() + " sources";
                }

                List<Long> ms = GarbageCollectorPoller.lastTimes();
                String garbage = ms.isEmpty() ? "no collections" : (ms + " millis");

                Display.setTitle("render: " + renderTook + "ms" + " (" + renderCount + "Hz)" +
                        ", update: " + updateTook + "ms" + " (" + updateCount + "Hz)" +
                        ", sound: " + sound +
                        ", garbage: " + garbage);

                renderCount = 0;
                updateCount = 0;
                renderTime = 0;
                updateTime = 0;
            }
        }
    }
}
