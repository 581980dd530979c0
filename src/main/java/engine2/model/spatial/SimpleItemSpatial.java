/*
 * Keeps items in one unindexed bag, so update has nothing to do and visit tests every item's
 * bounding sphere against the culler.
 */
package engine2.model.spatial;

import quarovan.util.Bag;

import engine2.model.Item;

public class SimpleItemSpatial implements ItemSpatial {
	private final Bag<Item> items = new Bag<Item>();

	@Override
	public void clear() {
		this.items.clear();
	}

	@Override
	public void put(Item item) {
		this.items.put(item);
	}

	@Override
	public void remove(Item item) {
		this.items.take(item);
	}

	@Override
	public void update(Item item) {}

	@Override
	public void visit(ItemVisitor visitor, SpatialCuller culler) {
		// Size is read once before the loop, and items are then walked by index up to that count.
		int size = this.items.size();
		for (int i = 0; i < size; i++) {
			Item item = this.items.get(i);
			if (culler.accept(item.getBoundingSphere()))
				visitor.visit(item);
		}
	}
}
