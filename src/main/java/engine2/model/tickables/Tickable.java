/*
 * Contract for objects advanced on each update, given a timestamp.
 */
package engine2.model.tickables;

public interface Tickable {
	 void tick(long now);
}
