/*
 * Buckets items into a uniform 3D grid by the centre of their bounding sphere, with an extra
 * bucket for centres outside the grid. A map keeps a copy of each item's sphere as of its last
 * placement, so update and remove can find the old bucket after the item has moved. visit ignores
 * the buckets and tests every mapped item's current sphere against the culler.
 */
package engine2.model.spatial;

import quarovan.math.Sphere;
import quarovan.math.Vec3;
import quarovan.util.Bag;

import engine2.model.Item;

import java.util.HashMap;
import java.util.Map;

public class ItemSpatialGrid3D implements ItemSpatial {
	private final int w, h, d;
	private final float xMin, yMin, zMin;
	/**
	 * Cells per unit of range on each axis; times an offset from the minimum it gives a fractional
	 * cell index.
	 */
	private final float xInvRangeMulW, yInvRangeMulH, zInvRangeMulD;
	private final Bag<Item>[] cells;
	private final Bag<Item> outer;
	private final Map<Item, Sphere> map;

	public ItemSpatialGrid3D(float xMin, float xMax, float yMin, float yMax, float zMin, float zMax, float cell) {
		this(xMin, xMax, yMin, yMax, zMin, zMax, cell, cell, cell);
	}

	public ItemSpatialGrid3D(float xMin, float xMax, float yMin, float yMax, float zMin, float zMax, float xCell, float yCell, float zCell) {
		this.xMin = xMin;
		this.yMin = yMin;
		this.zMin = zMin;

		float xRange = xMax - xMin;
		float yRange = yMax - yMin;
		float zRange = zMax - zMin;

		this.w = (int) Math.ceil(xRange / xCell);
		this.h = (int) Math.ceil(yRange / yCell);
		// With zMin 0, zMax 10 and zCell 4, d = ceil(2.5) = 3 and the factor is 3/10 = 0.3, so
		// cells are about 3.33 deep and exactly cover the range.
		this.d = (int) Math.ceil(zRange / zCell);

		this.xInvRangeMulW = this.w / xRange;
		this.yInvRangeMulH = this.h / yRange;
		this.zInvRangeMulD = this.d / zRange;

		this.cells = new Bag[this.w * this.h * this.d];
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
		// Still in the bucket for its current centre means no cell change, so nothing is moved.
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

	public Bag<Item> lookupCell(int x, int y, int z) {
		// Z-major then row-major: with w 4 and h 3, cell (1,2,1) is (1*3+2)*4+1 = 21.
		return this.cells[(z * this.h + y) * this.w + x];
	}

	private Bag<Item> lookupCell(Item item) {
		return this.lookupCell(item.getBoundingSphere());
	}

	private Bag<Item> lookupCell(Sphere s) {
		Vec3 origin = s.origin;
		// floor rather than a plain cast, so a centre just below the minimum gives -1 and goes to
		// outer.
		int x = (int) Math.floor((origin.x - this.xMin) * this.xInvRangeMulW);
		int y = (int) Math.floor((origin.y - this.yMin) * this.yInvRangeMulH);
		int z = (int) Math.floor((origin.z - this.zMin) * this.zInvRangeMulD);
		// OR keeps any set sign bit, so one negative index is enough: x 2, y -1, z 0 gives a
		// negative result and outer.
		if ((x | y | z) < 0 || x >= this.w || y >= this.h || z >= this.d)
			return this.outer;
		return this.lookupCell(x, y, z);
	}
}
