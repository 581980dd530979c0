/*
 * Sensor whose initial delay comes from the constructor, whose poll delay is -1 and whose trigger
 * check always passes, so subclasses supply only onTrigger.
 */
package engine2.model.sensors;

import engine2.model.Sensor;

public abstract class TimeElapsed extends Sensor {
	private final long delay;

	public TimeElapsed(long delay) {
		this.delay = delay;
	}

	@Override
	public final long initalDelay() {
		return this.delay;
	}

	@Override
	public final long pollDelay() {
		return -1;
	}

	@Override
	public final boolean triggers() {
		return true;
	}

	@Override
	public abstract void onTrigger();
}
