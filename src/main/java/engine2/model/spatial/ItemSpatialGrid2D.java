/*
 * Buckets items into a uniform 2D grid by the X and Y of their bounding-sphere centre, with an
 * extra bucket for centres outside the grid. A map keeps a copy of each item's sphere as of its
 * last placement, so update and remove can find the bucket an item was put in after it has moved.
 * visit ignores the buckets and tests every mapped item's current sphere against the culler.
 */
package engine2.model.spatial;

import quarovan.math.Sphere;
import quarovan.math.Vec3;
import quarovan.util.Bag;

import engine2.model.Item;

import java.util.HashMap;
import java.util.Map;

public class ItemSpatialGrid2D implements ItemSpatial {
	private final int w, h;
	private final float xMin, yMin;
	/**
	 * Cells per unit of range; multiplying an offset from the minimum by this gives a fractional
	 * cell index.
	 */
	private final float xInvRangeMulW, yInvRangeMulH;
	private final Bag<Item>[] cells;
	private final Bag<Item> outer;
	private final Map<Item, Sphere> map;

	public ItemSpatialGrid2D(float xMax, float yMax, float cell) {
		this(xMax, yMax, cell, cell);
	}

	public ItemSpatialGrid2D(float xMax, float yMax, float xCell, float yCell) {
		this(0f, xMax, 0f, yMax, xCell, yCell);
	}

	public ItemSpatialGrid2D(float xMin, float xMax, float yMin, float yMax, float cell) {
		this(xMin, xMax, yMin, yMax, cell, cell);
	}

	public ItemSpatialGrid2D(float xMin, float xMax, float yMin, float yMax, float xCell, float yCell) {
		this.xMin = xMin;
		this.yMin = yMin;

		float xRange = xMax - xMin;
		float yRange = yMax - yMin;

		// With xMin 0, xMax 10 and xCell 3, w = ceil(3.33) = 4 and the factor below is 4/10 = 0.4,
		// so cells end up 2.5 wide and exactly cover the range.
		this.w = (int) Math.ceil(xRange / xCell);
		this.h = (int) Math.ceil(yRange / yCell);

		this.xInvRangeMulW = this.w / xRange;
		this.yInvRangeMulH = this.h / yRange;

		this.cells = new Bag[this.w * this.h];
		for (int i = 0; i < this.cells.length; i++)
			this.cells[i] = new Bag<Item>();

		this.outer = new Bag<Item>();
		this.map = new HashMap<Item, Sphere>();
	}

	@Override
	public void put(Item item) {
		this.lookupCell(item).put(item);
		// A copy is stored, so later moves of the item leave the recorded placement as it was.
		this.map.put(item, new Sphere().load(item.getBoundingSphere()));
	}

	@Override
	public void update(Item item) {
		// Still in the bucket for its current centre means it has not changed cells, so nothing
		// needs moving.
		if (this.lookupCell(item).contains(item))
			return;

		Sphere old = this.map.get(item);
		// The stored sphere finds the old bucket, since the live sphere already points to the new
		// one.
		this.lookupCell(old).take(item);
		old.load(item.getBoundingSphere());

		this.put(item);
	}

	@Override
	public void remove(Item item) {
		// The item must have been put; otherwise old is null and the lookup fails.
		Sphere old = this.map.get(item);
		this.lookupCell(old).take(item);
		this.map.remove(item);
	}

	@Override
	public void clear() {
		for (int i = 0; i < this.cells.length; i++)
			this.cells[i].clear();
		this.outer.clear();
		this.map.clear();
	}

	@Override
	public void visit(ItemVisitor visitor, SpatialCuller culler) {
		// Every stored item is tested whatever its bucket, in HashMap order.
		for (Item item : this.map.keySet()) {
			if (culler.accept(item.getBoundingSphere()))
				visitor.visit(item);
		}
	}

	public Bag<Item> lookupCell(int x, int y) {
		// Row-major index; x must lie in [0,w) and y in [0,h).
		return this.cells[y * this.w + x];
	}

	private Bag<Item> lookupCell(Item item) {
		return this.lookupCell(item.getBoundingSphere());
	}

	private Bag<Item> lookupCell(Sphere s) {
		Vec3 origin = s.origin;
		// floor rather than a plain cast, so a centre just below the minimum gives -1 and goes to
		// outer instead of cell 0.
		int x = (int) Math.floor((origin.x - this.xMin) * this.xInvRangeMulW);
		int y = (int) Math.floor((origin.y - this.yMin) * this.yInvRangeMulH);
		// OR keeps any set sign bit, so the result is negative if either index is: x = -1, y = 3
		// gives -1 and the item lands in outer.
		if ((x | y) < 0 || x >= this.w || y >= this.h)
			return this.outer;
		return this.lookupCell(x, y);
	}
}
