package quarovan.util.concur;

import quarovan.misc.Result;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs tasks one by one on its own daemon thread; sync waits for the task and returns its result.
 * A sync from the queue thread itself runs the task at once, so tasks may sync further tasks.
 */
public class RunnableQueue {
	private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();
	private Thread thread;

	/**
	 * Call this before any sync from another thread. Until then, queued tasks have no thread to
	 * run them.
	 */
	public void launch() {
		this.thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						// Only FutureTasks are queued, and they catch their own exceptions, so a
						// failing task does not end this thread.
						tasks.take().run();
					} catch (InterruptedException exc) {
						// keep serving
					}
				}
			}
		}, "RunnableQueue");
		// As a daemon, the thread does not keep the JVM alive.
		this.thread.setDaemon(true);
		this.thread.start();
	}

	public void sync(final Runnable task) {
		this.sync(new Result<Object>() {
			@Override
			public Object get() {
				task.run();
				return null;
			}
		});
	}

	public <R> R sync(final Result<R> task) {
		// Waiting here on the queue thread would block forever, because this thread is the one
		// that must run the task.
		if (Thread.currentThread() == this.thread)
			return task.get();

		FutureTask<R> future = new FutureTask<R>(task::get);
		this.tasks.add(future);
		try {
			return future.get();
		} catch (InterruptedException exc) {
			throw new IllegalStateException(exc);
		} catch (ExecutionException exc) {
			// The task's own exception reaches the caller.
			Throwable cause = exc.getCause();
			if (cause instanceof Error)
				throw (Error) cause;
			throw (RuntimeException) cause;
		}
	}
}
