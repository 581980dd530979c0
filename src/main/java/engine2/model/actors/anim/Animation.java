/*
 * Drives a subclass through a begin, step and finish lifecycle, checking one transition per act
 * call. In PRE it waits for requestBegin, in STEP it steps until requestFinish, and in POST it
 * either restarts or detaches from the item. Begin and finish callbacks run on the same call as
 * their transition, so the first step comes on the next act.
 */
package engine2.model.actors.anim;

import engine2.model.Item;
import engine2.model.actors.Actor;

public abstract class Animation implements Actor {
	private static final int PRE = 0;
	private static final int STEP = 1;
	private static final int POST = 2;
	private static final int INVALID = 3;

	public abstract boolean requestBegin(long now);

	public abstract boolean requestFinish(long now);

	public abstract void animateBegin(Item item);

	public abstract void animateStep(Item item, long now);

	public abstract void animateFinish(Item item);

	public boolean requestLoop() {
		return false;
	}

	private int status = PRE;

	@Override
	public void act(Item item, long now) {
		switch (this.status) {
		case PRE:

			if (this.requestBegin(now)) {
				this.animateBegin(item);
				this.status = STEP;
			}

			break;

		case STEP:

			if (this.requestFinish(now)) {
				this.animateFinish(item);
				this.status = POST;
				// A finishing tick runs animateFinish instead of a last step.
				break;
			}

			this.animateStep(item, now);

			break;

		case POST:

			if (this.requestLoop()) {
				this.status = PRE;
				break;
			}

			this.status = INVALID;
			// After removal the status is INVALID, so any further act throws.
			item.removeActor(this);

			break;

		default:
			throw new IllegalStateException("status: " + this.status);
		}
	}
}
