/*
 * Container of items that is kept in step with item movement and visited through a culler.
 */
package engine2.model.spatial;

import engine2.model.Item;

public interface ItemSpatial {
	public void put(Item item);

	public void update(Item item);

	public void remove(Item item);

	public void clear();

	public void visit(ItemVisitor visitor, SpatialCuller culler);
}
