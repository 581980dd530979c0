/*
 * Callback receiving each item that a container's visit lets through the culler.
 */
package engine2.model.spatial;

import engine2.model.Item;

public interface ItemVisitor {
	public void visit(Item item);
}
