/*
 * Turns the begin and finish checks into fixed times t1 and t2 and hands each step its position in
 * that span as a float instead of a raw time.
 */
package engine2.model.actors.anim;

import quarovan.math.EasyMath;

import engine2.model.Item;

public abstract class TimedAnimation extends Animation {
	private final long t1, t2;

	public TimedAnimation(long t1, long t2) {
		if (t1 > t2)
			throw new IllegalArgumentException();

		this.t1 = t1;
		this.t2 = t2;
	}

	public long getDuration() {
		return this.t2 - this.t1;
	}

	@Override
	public boolean requestBegin(long now) {
		if (now >= this.t1)
			return true;
		return false;
	}

	@Override
	public boolean requestFinish(long now) {
		if (now >= this.t2)
			return true;
		return false;
	}

	@Override
	public final void animateStep(Item item, long now) {
		// Because requestFinish is checked first, a step only runs with now at or after t1 and
		// before t2.
		float lerp = EasyMath.invLerp(now, this.t1, this.t2);
		this.animateStep(item, lerp);
	}

	public abstract void animateStep(Item item, float lerp);
}
