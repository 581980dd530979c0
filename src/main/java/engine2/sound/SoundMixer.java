/*
 * Runs OpenAL calls as tasks on a RunnableQueue so callers on any thread reach AL through it, and
 * records whether an AL context could be created. If creation failed, sync, fetch and fetchInt
 * return at once without running the task, giving null or -1. A daemon thread wakes every 100 ms
 * and deletes the sources registered through deleteAfterPlaying once they are no longer playing.
 */
package engine2.sound;

import quarovan.misc.IntResult;
import quarovan.misc.Result;
import quarovan.util.Bag;
import quarovan.util.HighLevel;
import quarovan.util.concur.RunnableQueue;

import org.lwjgl.openal.AL;

public class SoundMixer {

    // =================================================================

    private static final RunnableQueue queue = new RunnableQueue();
    private static final boolean available;
    private static final boolean disableSound = false;

    static {
        queue.launch();

        // The context is created on the queue itself, so later tasks run where AL was set up; an
        // exception is printed and leaves available false.
        available = queue.sync(new Result<Boolean>() {
            @Override
            public Boolean get() {
                try {
                    AL.create();
                    return Boolean.TRUE;

                } catch (Exception exc) {
                    exc.printStackTrace();
                    return Boolean.FALSE;
                }
            }
        });
    }

    static Bag<SoundSource> sources = new Bag<SoundSource>();

    static {
        // background thread that deletes finished sources every 100ms
        Runnable task = new Runnable() {
            @Override
            public void run() {
                while (true) {
                    sync(new Runnable() {
                        @Override
                        public void run() {

                            synchronized (sources) {

                                // Walking from the end means removing index i leaves the lower,
                                // not yet visited indices where they are.
                                for (int i = (sources.size() - 1); i >= 0; i--) {

                                    SoundSource source = sources.get(i);

                                    if (!source.isPlaying()) {

                                        SoundSource s = sources.take(i);
                                        s.delete();
                                    }
                                }
                            }
                        }
                    });

                    HighLevel.sleep(100);
                }
            }
        };

        Thread t = new Thread(task);
        t.setDaemon(true);
        t.start();
    }

    // =================================================================

    public static boolean isAvailable() {
        return available;
    }

    // =================================================================

    public static void deleteAfterPlaying(SoundSource source) {

        // Register a source only after play(), because a source not yet playing is deleted on the
        // next scan; when sound is unavailable the source is ignored, even if null.
        if (!available)
            return;

        if (source == null)
            throw new NullPointerException();

        // Locks the same bag that the cleanup task locks.
        synchronized (sources) {
            sources.put(source);
        }
    }

    public static void sync(Runnable task) {

        if (!available)
            return;

        queue.sync(task);
    }

    public static <R> R fetch(Result<R> task) {

        if (!available)
            return null;

        return queue.sync(task);
    }

    public static int fetchInt(final IntResult task) {

        if (!available)
            return -1;

        // Boxes the int result so the generic queue call can be reused; the -1 for unavailable
        // sound matches the handle that unavailable objects hold.
        return queue.sync(new Result<Integer>() {
            @Override
            public Integer get() {
                return task.get();
            }
        });
    }
}
