/*
 * Per-tick behaviour hook that receives its owning item and the current time.
 */
package engine2.model.actors;

import engine2.model.Item;

public interface Actor {
	public void act(Item owner, long now);
}
